package app.observers

import android.content.Context
import android.database.Cursor
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.StickersFragment
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.talrivo.R
import com.talrivo.activities.SplashActivity
import com.talrivo.activities.StickersActivity
import java.io.IOException

/**
 * Which role runs depends on the method called. Each method casts target to the type it expects,
 * so a mismatched target fails with ClassCastException.
 */
class DelegatingCallback(val target: Any?) : EventStore.Function, tasks.Continuation,
    Observer<Any?>, SwipeRefreshLayout.OnRefreshListener {

    override fun apply(t: Any?): Any? {
        val eventStore = target as EventStore?
        val runtimeStorage = t as Cursor?
        while (runtimeStorage!!.moveToNext()) {
            // Column 0 is read as the id and column 1 as the package name. Every row is recorded
            // as dropped for being too old.
            val id = runtimeStorage.getInt(0)
            val packageName = runtimeStorage.getString(1)
            eventStore!!.recordLogEventDropped(id, LogEventDropped.Reason.MESSAGE_TOO_OLD, packageName)
        }
        return null
    }

    override fun then(task: tasks.Task): Any? {
        val bundle = task.getResult(
            IOException::class.java
        ) as Bundle?
        if (bundle != null) {
            // Order matters: a token or an unregistered value wins over any error key in the same
            // bundle.
            val token = bundle.getString("registration_id")
            if (token != null) {
                return token
            }
            val err = bundle.getString("unregistered")
            if (err != null) {
                return err
            }
            val error = bundle.getString("error")
            // RST becomes INSTANCE_ID_RESET; any other error text becomes the exception message.
            if ("RST" == error) {
                throw IOException("INSTANCE_ID_RESET")
            }
            if (error != null) {
                throw IOException(error)
            }
            Log.w(
                "FirebaseMessaging",
                "Unexpected response: $bundle",
                Throwable()
            )
            throw IOException("SERVICE_NOT_AVAILABLE")
        }
        // A null bundle is reported the same way as a bundle with no known key.
        throw IOException("SERVICE_NOT_AVAILABLE")
    }

    override fun onChanged(response: Any?) {
        val g = target as SplashActivity?
        val response1 = response as api.Resource<*>?
        if (response1 is api.Resource.Success<*>) {
            g!!.syncDone = true
            // Navigation needs billingChecked and splashActive as well; syncDone stays set even
            // when routing has to wait.
            if (g.billingChecked && g.splashActive) {
                g.navigationReady = true
                g.routeToNextScreen()
            }
        } else if (response1 is api.Resource.Failure<*>) {
        } else if (response1 is api.Resource.Loading) {
        }

    }

    override fun onRefresh() {
        val fragment = target as StickersFragment?
        try {
            // Any failure reading connectivity leaves this false, so the offline branch runs.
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
                // With noMoreStatus set, a connected refresh does nothing, and the spinner is not
                // cleared.
                if (!fragment!!.noMoreStatus) {
                    fragment.isOnRefresh = 1
                    fragment.requestStickers(true)
                }
            } else {
                (fragment!!.findViewCached(R.id.swipe_to_refresh_stickers) as SwipeRefreshLayout?)?.isRefreshing = false
                (fragment.parentActivity as StickersActivity).scheduleRefresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
