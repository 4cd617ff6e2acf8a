/*
 * Handles the rewarded-ad events for unlocking the template at a given position of
 * TemplatesFragment. Load and failure both cancel the fragment's pending refreshTask and dismiss
 * its dialog; failure also shows a snackbar. Failure and dismissal detach this callback from
 * admobUtils and request a new ad. Showing the ad sets a flag, and on dismissal that flag decides
 * whether the template is unlocked, downloaded and logged.
 */
package app.base

import ads.AdManager
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.asset.UiHelpers
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.fragments.TemplatesFragment

class TemplateUnlockCallback(
    private val templatesFragment: TemplatesFragment,
    private val position: Int
) : AdManager.RewardedListener {
    /**
     * Written only in onRewardedShown and read in onRewardedDismissed, so a dismissal without a
     * shown ad unlocks nothing.
     */
    private var rewarded = false
    override fun onRewardedShown() {
        try {
            rewarded = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRewardedLoaded() {
        try {
            // Stops the pending refresh task so it does not run once an ad result has arrived.
            if (templatesFragment.handler != null && templatesFragment.refreshTask != null) {
                templatesFragment.handler!!.removeCallbacks(templatesFragment.refreshTask!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (templatesFragment.dialogHelper?.dialog?.isShowing == true) {
            templatesFragment.dialogHelper!!.dismiss()
        }
    }

    override fun onRewardedFailed() {
        try {
            if (templatesFragment.handler != null && templatesFragment.refreshTask != null) {
                templatesFragment.handler!!.removeCallbacks(templatesFragment.refreshTask!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Clears the listener before loading, so the next ad's events do not reach this callback.
        MyApplication.AppAccessor.instance.admobUtils.rewardedListener = null
        MyApplication.AppAccessor.instance.admobUtils.loadRewarded()
        if (templatesFragment.dialogHelper?.dialog?.isShowing == true) {
            templatesFragment.dialogHelper!!.dismiss()
        }
        UiHelpers.CommonUtils.showSnackbar(
            templatesFragment.requireView().findViewById<Toolbar>(R.id.toolBarTemplates),
            MyApplication.AppAccessor.instance.context!!.getString(
                R.string.failed_to_load_ad
            )
        )
    }

    override fun onRewardedDismissed() {
        MyApplication.AppAccessor.instance.admobUtils.rewardedListener = null
        MyApplication.AppAccessor.instance.admobUtils.loadRewarded()
        try {
            if (rewarded) {
                // Position indexes stringsList as it was when the callback was built; any error in
                // this block is only logged.
                templatesFragment.storeUserData.unlockTemplate(templatesFragment.stringsList[position].id)
                templatesFragment.TemplateDownloadTask(templatesFragment.stringsList[position]).execute()
                templatesFragment.showDownloadingMessage()
                val bundle = Bundle()
                bundle.putString(
                    "content",
                    templatesFragment.stringsList[position].name
                )
                MyApplication.AppAccessor.instance.firebaseAnalytics.logEvent(
                    "unlock_template",
                    bundle
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
