/*
 * Reloads a DaysFragment on pull to refresh when the device has a connected active network and no
 * load is running; offline, it just stops the refresh spinner.
 */
package app.tasks4

import com.talrivo.R
import android.content.Context
import android.net.ConnectivityManager

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.talrivo.activities.MainActivity
import com.talrivo.fragments.DaysFragment

/**
 * Pull to refresh on the Days tab: owner is the DaysFragment to reload.
 */
class RefreshAdapter(val owner: Any?) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        val frag = owner as DaysFragment
        // Errors here, such as requireActivity on a detached fragment, are printed and swallowed.
        try {
            val ctx = (frag.requireActivity() as MainActivity).applicationContext
            // A missing service or any exception while reading the network state counts as
            // offline.
            val ok = if (ctx == null) false else {
                try {
                    val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    cm?.activeNetworkInfo?.isConnected == true
                } catch (e: Exception) {
                    false
                }
            }
            if (ok) {
                if (!frag.isLoading) {
                    // Any pending apiCall is cancelled before loadData(true) runs.
                    frag.apiCall?.cancel()
                    frag.loadData(true)
                }
            } else {
                (frag.findCachedViewById(R.id.swipe_to_refresh_days) as SwipeRefreshLayout).isRefreshing = false
            }
        } catch (e: Exception) { e.printStackTrace() }
    }
}
