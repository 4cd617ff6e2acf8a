/*
 * Acts as both a LiveData observer and a pull-to-refresh listener around one untyped target, which
 * onChanged treats as a SplashActivity and onRefresh treats as a StickersFragment. A successful
 * resource marks the splash database ready and may route to the next screen. A refresh either
 * requests stickers again or stops the spinner, and when offline it also schedules a later
 * refresh.
 */
package app.observers

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.StickersFragment
import com.talrivo.R
import com.talrivo.activities.SplashActivity
import com.talrivo.activities.StickersActivity

class DelegatingCallback(val target: Any?) :
    Observer<Any?>, SwipeRefreshLayout.OnRefreshListener {

    override fun onChanged(response: Any?) {
        val g = target as SplashActivity?
        val response1 = response as api.Resource<*>?
        if (response1 is api.Resource.Success<*>) {
            // Routing happens here only if isBillingReady is already true when this Success
            // arrives; otherwise this call just records the database side.
            g!!.isDatabaseReady = true
            if (g.isBillingReady && g.IS_ACTIVTY_LIVE) {
                g.isReady = true
                g.routeToNextScreen()
            }
        } else if (response1 is api.Resource.Failure<*>) {
        } else if (response1 is api.Resource.Loading) {
        }

    }

    override fun onRefresh() {
        val fragment = target as StickersFragment?
        try {
            // If the ConnectivityManager lookup throws, isConnected stays false and the offline
            // path below runs.
            var isConnected = false
            if (fragment?.parentActivity != null) {
                try {
                    val manager = fragment.parentActivity!!
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    isConnected =
                        manager.activeNetworkInfo != null && manager.activeNetworkInfo!!.isConnected
                } catch (ignored: Exception) {
                }
            }
            if (isConnected) {
                // Once the list has reached its end, a connected refresh only clears the spinner.
                if (fragment!!.isAutoDownloadEnabled) {
                    fragment.retryLimit = 1
                    fragment.requestStickers(true)
                } else {
                    (fragment.findViewCached(R.id.swipe_post) as SwipeRefreshLayout?)?.isRefreshing = false
                }
            } else {
                (fragment!!.findViewCached(R.id.swipe_post) as SwipeRefreshLayout?)?.isRefreshing = false
                (fragment.parentActivity as StickersActivity).scheduleRefresh()
            }
        } catch (e: Exception) {
            // A null fragment fails at the non-null assertions inside this try and ends here, so
            // the refresh is only logged and the spinner is left as it was.
            e.printStackTrace()
        }
    }
}
