/*
 * Handles a tap on a favourite row's download button. It checks through ConnectivityManager for an
 * active, connected network and, if one is found, posts a NetworkRetryRunnable built from the
 * adapter, the tapped view and the position onto the row's view. A tap does nothing when there is
 * no activity, no network, or the check throws.
 */
package app.ui.adapters

import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.View
import app.asset.AppConstants

class NetworkClickListener(private val position: Int,
                           private val holder: FavouriteAdapter.FavouriteViewHolder,
                           private val adapter: FavouriteAdapter) : View.OnClickListener {

        override fun onClick(v: View) {
            val h = adapter
            val t = holder
            val u = position
            var isConnected = false
            if (h.activity != null) {
                try {
                    val cm = h.activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (cm.activeNetworkInfo != null) {
                        // if no network is available networkInfo will be null, otherwise check if we are connected
                        val networkInfo = cm.activeNetworkInfo
                        isConnected = networkInfo!!.isConnected
                    }
                } catch (e: Exception) {
                    isConnected = false
                }
            }
            if (isConnected) {
                // Here AppConstants.serverTimeOffset holds the elapsedRealtime of the last
                // accepted tap, shared by every row. A tap within 600 ms of it is dropped; a tap
                // 800 ms later passes and resets the value.
                val diff = SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset
                if (diff < 600) {
                    return
                } else AppConstants.serverTimeOffset = SystemClock.elapsedRealtime()
                // The runnable runs 62 ms later on the main thread through the row view's handler.
                t.itemView.postDelayed(NetworkRetryRunnable(h, v, u), 62)
            }
        }
}
