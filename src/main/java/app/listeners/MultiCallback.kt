/*
 * Acts as three callbacks. It forwards activity results to a helper's callback. It handles
 * pull-to-refresh on DaysDetailActivity by reloading page one only when a network connection is
 * up. It reacts to a Play in-app update check on MainActivity by counting the offer and starting
 * an update flow.
 */
package app.listeners

import android.net.ConnectivityManager
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.editing.listeners.ActivityResultHelper
import app.asset.AppConstants
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.DaysDetailActivity
import com.talrivo.activities.MainActivity
import com.google.android.play.core.appupdate.AppUpdateOptions

/**
 * One class serves three callback types. Each override casts target to the type it expects, so a
 * mismatched target throws ClassCastException.
 */
class MultiCallback(val target: Any?) : SwipeRefreshLayout.OnRefreshListener, OnSuccessListener<AppUpdateInfo>, ActivityResultCallback<Any?> {

    override fun onActivityResult(o: Any?) {
        // Forwards the result unchanged. When the helper has no callback, the result is dropped.
        val helper = target as ActivityResultHelper<*, Any?>
        if (helper.callback != null) {
            helper.callback!!.onResult(o)
        }
    }

    /**
     * Any exception, including a failed cast of target, is caught and printed rather than thrown.
     */
    override fun onRefresh() {
        val activity = target as DaysDetailActivity
        try {
            val applicationContext = activity.applicationContext
            val connected: Boolean
            if (applicationContext != null) {
                connected = try {
                    // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. Any failure
                    // while querying it counts as offline.
                    val manager = applicationContext.getSystemService("connectivity") as ConnectivityManager
                    if (manager.activeNetworkInfo != null) {
                        manager.activeNetworkInfo!!.isConnected
                    } else {
                        false
                    }
                } catch (e: Exception) {
                    false
                }
            } else {
                connected = false
            }
            if (connected) {
                // Resets paging to the first page before reloading, so the refresh replaces the
                // list from the start.
                activity.page = 1
                activity.refreshData()
            } else {
                // When offline, the spinner is stopped here, because no reload will end it.
                activity.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
        val activity = target as MainActivity
        // Request the update.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) && MyApplication.instance.settingContent != null) {
            // Adds one to the stored APP_UPDATE_COUNT every time an update is offered. This
            // happens even if appUpdateManager is null and no flow starts.
            activity.storeUserData.setInt(activity.storeUserData.getInt(AppConstants.APP_UPDATE_COUNT) + 1, AppConstants.APP_UPDATE_COUNT)
            try {
                // Asks for an IMMEDIATE update when isForceUpdate() is true, and a FLEXIBLE one
                // otherwise.
                activity.appUpdateManager?.startUpdateFlow(appUpdateInfo, activity.getActivity(), AppUpdateOptions.defaultOptions(if (MyApplication.instance.isForceUpdate()) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
