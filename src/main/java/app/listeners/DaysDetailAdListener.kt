/*
 * Handles rewarded-ad events for the item at index in a DaysDetailActivity list. Once the ad loads
 * or fails, the callback posted on the activity's handler is cancelled and the loading dialog is
 * closed. A failure also clears the shared rewarded ad, requests a new one and shows a snackbar.
 * adLoaded is set only when the ad is shown, and on dismissal it decides whether the item is
 * unlocked, its fonts downloaded and the event logged.
 */
package app.listeners

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.DaysDetailActivity
import app.asset.UiHelpers.CommonUtils
import ads.AdManager

class DaysDetailAdListener(val activity: DaysDetailActivity, val index: Int) : AdManager.RewardedListener {

    /**
     * Set only in onRewardedShown, so if dismissal arrives without the ad having been shown,
     * nothing is unlocked.
     */
    var adLoaded: Boolean = false

    override fun onRewardedShown() {
        try { adLoaded = true } catch (e: Exception) { e.printStackTrace() }
    }

    override fun onRewardedLoaded() {
        val a = activity
        try {
            if (a.handler != null && a.fullyDrawnReporter != null) {
                // Cancels the callback posted on the activity's handler so it cannot fire after
                // the ad has answered.
                a.handler!!.removeCallbacks(a.fullyDrawnReporter!!)
            }
        } catch (e: Exception) { e.printStackTrace() }
        // Each link is null-checked, so a missing or already closed dialog is skipped rather than
        // dismissed.
        if (a.dataManager != null && a.dataManager!!.dialog != null && a.dataManager!!.dialog!!.isShowing) {
            activity.dataManager!!.dismiss()
        }
    }

    override fun onRewardedFailed() {
        val a = activity
        try {
            if (a.handler != null && a.fullyDrawnReporter != null) {
                a.handler!!.removeCallbacks(a.fullyDrawnReporter!!)
            }
        } catch (e: Exception) { e.printStackTrace() }
        // The ad is cleared before reloading so the next request starts from a new ad.
        MyApplication.instance.admobUtils.rewardedAd = null
        MyApplication.instance.admobUtils.loadRewarded()
        if (a.dataManager != null && a.dataManager!!.dialog != null && a.dataManager!!.dialog!!.isShowing) {
            activity.dataManager!!.dismiss()
        }
        CommonUtils.showSnackbar(
            a.findViewById<Toolbar>(R.id.mycustomToolbar),
            MyApplication.instance.appContext!!.getString(R.string.failed_to_load_ad)
        )
    }

    override fun onRewardedDismissed() {
        // The used ad is dropped and a new one requested on every dismissal, whether or not the
        // reward was earned.
        MyApplication.instance.admobUtils.rewardedAd = null
        MyApplication.instance.admobUtils.loadRewarded()
        try {
            if (adLoaded) {
                // The unlock is stored before the font download starts; any exception, such as a
                // null list entry, is logged and skips the remaining steps.
                activity.storeUserData.unlockTemplate(activity.dataList[index]!!.id)
                activity.FontDownloadTask(activity.dataList[index]!!).execute()
                activity.showDownloadDialog()
                val bundle = Bundle()
                bundle.putString("content", activity.dataList[index]!!.name)
                MyApplication.instance.firebaseAnalytics
                    .logEvent("unlock_template", bundle)
            }
        } catch (e: Exception) { e.printStackTrace() }
    }
}
