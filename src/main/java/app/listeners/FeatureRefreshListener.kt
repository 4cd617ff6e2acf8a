/*
 * Handles a pull-to-refresh gesture on a feature detail screen. With a connected network it resets
 * paging to 1 and searches the activity's tag again, unless a load is already running. With no
 * network it stops the refresh spinner at once.
 */
package app.listeners

import android.content.Context
import android.net.ConnectivityManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talrivo.R
import com.talrivo.activities.FeatureDetailActivity

class FeatureRefreshListener(private val activity: FeatureDetailActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        try {
            val ctx = activity.applicationContext
            val isNetworkAvailable = ctx?.let { context ->
                try {
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // Any failure while querying connectivity counts as offline.
                    cm.activeNetworkInfo?.isConnected == true
                } catch (ex: Exception) {
                    false
                }
            } ?: false
            if (isNetworkAvailable) {
                if (!activity.isLoading) {
                    activity.page = 1
                    activity.searchTag(activity.tagName)
                }
            } else {
                activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshDetail)!!.isRefreshing = false
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
