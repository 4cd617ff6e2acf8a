package app.base

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.asset.AppConstants
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.fragments.TemplatesFragment

/**
 * The neutral button of a locked template's dialog: closes it, shows the wait message and plays a rewarded ad
 * ([TemplateUnlockCallback] unlocks and downloads the template once the ad has been watched). With no ad ready
 * one is loaded, and the fragment's refreshTask gives up after 10 seconds.
 */
class UpgradeClickListener(
    private val dialog: AlertDialog,
    private val fragment: TemplatesFragment,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        val activity = fragment.parentActivity ?: return
        fragment.dialogHelper?.showMessage(activity, fragment.getString(R.string.please_wait))
        val status = fragment.storeUserData.getInt(AppConstants.AD_STATUS)
        val ads = MyApplication.instance.admobUtils
        if (status == 1 || status == 2) {
            ads.rewardedListener = TemplateUnlockCallback(fragment, position)
            if (ads.rewardedReady) {
                ads.showRewarded(activity)
                fragment.dialogHelper?.dismiss()
                return
            }
            ads.loadRewarded()
        }
        fragment.handler?.postDelayed(fragment.refreshTask!!, 10000L)
    }
}
