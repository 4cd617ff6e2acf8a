/*
 * Reacts to a rewarded ad's lifecycle on behalf of a ContentActivity. onRewardedShown records that
 * the ad was shown, and onRewardedDismissed reads that flag to decide whether to unlock the
 * activity's current template. The load, fail and dismiss callbacks tidy up the activity's
 * progress dialogs. The fail and dismiss callbacks also detach the shared rewarded listener and
 * start loading the next ad.
 */
package app.listeners

import android.os.Bundle
import android.view.View
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import ads.AdManager
import app.asset.UiHelpers
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.ContentActivity

/**
 * RewardedListener bound to a ContentActivity.
 * Handles ad reward grant/dismiss by unlocking the template.
 */
class ContentAdListener(val activity: ContentActivity) : AdManager.RewardedListener {
    /**
     * Set only in onRewardedShown and read in onRewardedDismissed. It is the sole signal that
     * decides whether the template gets unlocked.
     */
    var rewarded = false

    override fun onRewardedShown() {
        try {
            rewarded = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancels any pending post of the activity's onBackCallback on its handler, so that queued
     * action cannot run once the ad is ready. Then it hides the loading dialog if one is showing.
     */
    override fun onRewardedLoaded() {
        // clear back handler
        try {
            val handler = activity.handler
            if (handler != null && activity.onBackCallback != null) {
                handler.removeCallbacks(activity.onBackCallback!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (activity.progressHelper != null
            && activity.progressHelper!!.dialog != null
            && activity.progressHelper!!.dialog!!.isShowing
        ) {
            activity.progressHelper!!.dismiss()
        }
    }

    override fun onRewardedFailed() {
        try {
            val handler = activity.handler
            if (handler != null && activity.onBackCallback != null) {
                handler.removeCallbacks(activity.onBackCallback!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Detaches this listener from the shared admobUtils before preloading another rewarded ad,
        // so the next ad's callbacks do not reach this activity.
        MyApplication.instance.admobUtils.rewardedListener = null
        MyApplication.instance.admobUtils.loadRewarded()
        if (activity.progressHelper != null
            && activity.progressHelper!!.dialog != null
            && activity.progressHelper!!.dialog!!.isShowing
        ) {
            activity.progressHelper!!.dismiss()
        }
        val listLayout = activity.findViewById<ConstraintLayout>(R.id.layoutRootContent)
        val context = MyApplication.instance.context!!
        // Uses the application context for the string, but anchors the snackbar to the activity's
        // layoutRootContent view.
        UiHelpers.CommonUtils.showSnackbar(listLayout, context.getString(R.string.failed_to_load_ad))
    }

    override fun onRewardedDismissed() {
        // The next ad is preloaded on every dismissal, whether or not a reward was earned.
        MyApplication.instance.admobUtils.rewardedListener = null
        MyApplication.instance.admobUtils.loadRewarded()
        try {
            // A null dataBean makes the !! below throw. The catch then prints it, and the unlock
            // steps after that point are skipped.
            if (rewarded) {
                activity.storeUserData.addUnlockedId(activity.dataBean!!.id)
                activity.FontDownloadTask(activity.dataBean!!).execute()
                // This checks progressDialogHelper, which is a separate dialog from the
                // progressHelper handled in the other callbacks.
                if (activity.progressDialogHelper != null
                    && activity.progressDialogHelper!!.dialog != null
                    && activity.progressDialogHelper!!.dialog!!.isShowing
                ) {
                    activity.progressDialogHelper!!.dismiss()
                }
                activity.findViewById<CardView>(R.id.template_premium_label).visibility = View.INVISIBLE
                val bundle = Bundle()
                bundle.putString("content", activity.dataBean!!.name)
                MyApplication.instance.firebaseAnalytics.logEvent("unlock_template", bundle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
