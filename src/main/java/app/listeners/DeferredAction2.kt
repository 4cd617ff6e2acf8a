/*
 * Runs one of four deferred actions, chosen by id, against a target whose type must match that id.
 * Id 0 expects a SaleActivity, 1 a SearchActivity, 2 a Kotlin Ref.ObjectRef, and any other id a
 * BillingManager.SetupListener. A target of the wrong type throws ClassCastException when the
 * action runs.
 */
package app.listeners

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import app.asset.AppConstants
import app.asset.UiHelpers
import billing.BillingManager
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.SaleActivity
import com.talrivo.activities.SearchActivity
import app.view.text.StickerTextView as WrappingTextViewLayout
import kotlin.jvm.internal.Ref

class DeferredAction2(val id: Int, val target: Any?) : Runnable {
    override fun run() {
        when (id) {
            0 -> {
                val element = target as SaleActivity
                val layout = element.findViewById<ConstraintLayout>(R.id.snackBarNoInternet)
                layout.visibility = View.VISIBLE
            }
            1 -> {
                val search = target as SearchActivity
                // The failure path only applies when AD_STATUS is 1 or 2. For any other value this
                // action does nothing.
                if (search.storeUserData.getInt(AppConstants.AD_STATUS) == 1
                        || search.storeUserData.getInt(AppConstants.AD_STATUS) == 2) {
                    // When no rewarded ad is ready, it resets the listener, starts a fresh load,
                    // closes the pending dialog and reports the failure on the toolbar.
                    if (!MyApplication.instance.admobUtils.rewardedReady) {
                        MyApplication.instance.admobUtils.rewardedListener = null
                        MyApplication.instance.admobUtils.loadRewarded()
                        if (search.dataManager != null && search.dataManager!!.dialog != null && search.dataManager!!.dialog!!.isShowing) {
                            search.dataManager!!.dismiss()
                        }

                        UiHelpers.CommonUtils.showSnackbar(search.findViewById<Toolbar>(R.id.toolBarTemplates), search.getString(R.string.failed_to_load_ad))
                    }
                }
            }
            2 -> {
                // Ref.ObjectRef is the holder Kotlin uses for a captured var. Reading element here
                // gets whatever view it holds at run time, not the value it held when posted.
                val selectedView = target as Ref.ObjectRef<*>
                (selectedView.element as WrappingTextViewLayout).refresh()
            }
            else -> {
                val setupListener = target as BillingManager.SetupListener
                setupListener.onSuccess()
            }
        }
    }
}
