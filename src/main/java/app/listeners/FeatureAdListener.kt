/*
 * Rewarded-ad listener for FeatureDetailActivity that unlocks the item at index when a shown ad is
 * dismissed. onRewardedShown sets the rewarded flag. onRewardedDismissed reads that flag after
 * clearing the global rewarded listener and starting a new ad load. Both failure and load cancel
 * the activity's pending retryTask and close the session dialog if it is showing. Failure also
 * reloads the ad and shows a snackbar.
 */
package app.listeners

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import ads.AdManager
import app.asset.UiHelpers
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.FeatureDetailActivity
import com.talrivo.pojos.Data

class FeatureAdListener(val activity: FeatureDetailActivity, val index: Int) : AdManager.RewardedListener {
    /**
     * Set only in onRewardedShown and never cleared by this class; onRewardedDismissed unlocks
     * only while it is true.
     */
    var rewarded = false
    override fun onRewardedShown() {
        try {
            rewarded = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRewardedFailed() {
        try {
            val handler = activity.handler
            if (handler != null) {
                val runnable = activity.retryTask
                if (runnable != null) {
                    handler.removeCallbacks(runnable)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        MyApplication.AppAccessor.getInstance2().getAdmobUtils().rewardedListener = null
        MyApplication.AppAccessor.getInstance2().getAdmobUtils().loadRewarded()
        val dialogHelper = activity.sessionManager
        if (dialogHelper != null) {
            val dialog = dialogHelper.dialog
            if (dialog != null && dialog.isShowing) activity.sessionManager!!.dismiss()
        }
        UiHelpers.CommonUtils.showSnackbar(
            activity.findCachedViewById(R.id.toolbar) as Toolbar,
            MyApplication.AppAccessor.getInstance2().getAppContext()!!.getString(R.string.failed_to_load_ad)
        )
    }

    override fun onRewardedLoaded() {
        try {
            val handler = activity.handler
            if (handler != null) {
                val runnable = activity.retryTask
                if (runnable != null) {
                    handler.removeCallbacks(runnable)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val dialogHelper = activity.sessionManager
        if (dialogHelper != null) {
            val dialog = dialogHelper.dialog
            if (dialog != null && dialog.isShowing) activity.sessionManager!!.dismiss()
        }
    }

    override fun onRewardedDismissed() {
        MyApplication.AppAccessor.getInstance2().getAdmobUtils().rewardedListener = null
        MyApplication.AppAccessor.getInstance2().getAdmobUtils().loadRewarded()
        try {
            if (rewarded) {
                // The unlock stores the item id first, then starts FontDownloadTask for the same
                // entry, shows the download prompt and logs an unlock_template event with the item
                // name. An out-of-range index or failed cast is caught and printed, which can
                // leave the unlock stored without the download.
                activity.getStoreUserData().unlockTemplate(activity.dataList[index].id)
                activity.FontDownloadTask(activity.dataList[index] as Data).execute()
                activity.showDownloadPrompt()
                val params = Bundle()
                params.putString("content", activity.dataList[index].name)
                MyApplication.AppAccessor.getInstance2().getFirebaseAnalytics()
                    .logEvent("unlock_template", params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
