/*
 * Handles the callbacks of one rewarded ad opened from a SearchActivity for the template at
 * position index in its stringsList. On load and on failure it cancels the activity's pending
 * timeout and closes the loader dialog. On failure and on dismissal it detaches from the app-wide
 * ad helper and asks it for a new rewarded ad. rewardEarned is written when the ad is shown and
 * read on dismissal, so that order decides whether the template is unlocked.
 */
package app.listeners

import com.talrivo.R
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import androidx.constraintlayout.widget.ConstraintLayout
import ads.AdManager
import app.asset.UiHelpers
import com.talrivo.MyApplication
import com.talrivo.activities.SearchActivity
import com.talrivo.pojos.Data

class AdCallback(val activity: SearchActivity, val index: Int) : AdManager.RewardedListener {
    /**
     * This class never resets it, so it stays true once the ad has been shown.
     */
    var rewardEarned = false

    override fun onRewardedShown() {
        try {
            rewardEarned = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRewardedLoaded() {
        try {
            // Removing the timeout runnable stops it from firing after the ad has arrived. Errors
            // are only printed, so the loader below is still closed.
            val handler: Handler? = activity.timeoutHandler
            if (handler != null) {
                val runnable = activity.timeoutRunnable
                if (runnable != null) {
                    handler.removeCallbacks(runnable)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val loader = activity.loader
        if (loader != null) {
            val dialog: Dialog? = loader.dialog
            if (dialog != null && dialog.isShowing) {
                loader.dismiss()
            }
        }
    }

    override fun onRewardedFailed() {
        try {
            val handler: Handler? = activity.timeoutHandler
            if (handler != null) {
                val runnable = activity.timeoutRunnable
                if (runnable != null) {
                    handler.removeCallbacks(runnable)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Detaches this callback from the shared helper before asking it for a fresh rewarded ad.
        MyApplication.instance.getAdmobUtils().rewardedListener = null
        MyApplication.instance.getAdmobUtils().loadRewarded()
        val loader = activity.loader
        if (loader != null) {
            val dialog: Dialog? = loader.dialog
            if (dialog != null && dialog.isShowing) {
                loader.dismiss()
            }
        }
        // The cast requires fragmentSearch to be a ConstraintLayout, and the message comes from an
        // application context that is asserted non-null.
        val fragmentSearch = activity.findCachedViewById(R.id.fragmentSearch) as ConstraintLayout
        val context: Context = MyApplication.instance.context!!
        val message: String = context.getString(R.string.failed_to_load_ad)
        UiHelpers.CommonUtils.showSnackbar(fragmentSearch, message)
    }

    override fun onRewardedDismissed() {
        MyApplication.instance.getAdmobUtils().rewardedListener = null
        MyApplication.instance.getAdmobUtils().loadRewarded()
        try {
            // If index no longer points into stringsList, the lookup throws and the catch prints
            // it, so nothing is unlocked, downloaded or logged.
            if (rewardEarned) {
                activity.storeUserData.saveUnlockedTemplate(activity.stringsList.get(index).id)
                val data: Data = activity.stringsList.get(index)
                activity.DownloadTemplateTask(data).execute()
                activity.showDownloadDialog()

                val bundle = Bundle()
                bundle.putString(
                    "content",
                    activity.stringsList.get(index).name
                )
                MyApplication.instance.getFirebaseAnalytics()
                    .logEvent("unlock_template", bundle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
