package app.base

import ads.AdManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.asset.UiHelpers
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.fragments.FavouriteFragment

/**
 * The "watch" button of a locked favourite's offer: closes the offer and plays a rewarded ad (loading
 * one first when none is ready). Once the ad has been shown and closed, the template is unlocked and
 * opened as a tap on it would.
 */
class DialogActionListener(
    private val dialog: AlertDialog,
    private val fragment: FavouriteFragment,
    private val position: Int
) : View.OnClickListener, AdManager.RewardedListener {
    private var rewarded = false

    override fun onClick(view: View?) {
        dialog.dismiss()
        val ads = MyApplication.instance.admobUtils
        ads.rewardedListener = this
        if (ads.rewardedReady) ads.showRewarded(fragment.requireActivity() as AppCompatActivity) else ads.loadRewarded()
    }

    override fun onRewardedShown() {
        rewarded = true
    }

    override fun onRewardedLoaded() {
        if (fragment.isAdded) MyApplication.instance.admobUtils.showRewarded(fragment.requireActivity() as AppCompatActivity)
    }

    override fun onRewardedFailed() {
        MyApplication.instance.admobUtils.rewardedListener = null
        if (fragment.isAdded) {
            UiHelpers.CommonUtils.showSnackbar(fragment.requireView(), fragment.getString(R.string.failed_to_load_ad))
        }
    }

    override fun onRewardedDismissed() {
        MyApplication.instance.admobUtils.rewardedListener = null
        MyApplication.instance.admobUtils.loadRewarded()
        if (rewarded && fragment.isAdded) {
            fragment.preferenceStore.unlockTemplate(fragment.currentData!!.id)
            FavouriteItemClickListener(fragment).onItemClick(null, null, position, position.toLong())
        }
    }
}
