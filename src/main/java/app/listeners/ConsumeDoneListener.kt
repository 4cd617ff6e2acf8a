/*
 * Handles a finished consume call on the settings screen by clearing the stored premium-purchased
 * flag and showing a confirmation snackbar. It then sends a broadcast whose action is that same
 * flag key and calls updatePrivacyPolicy. Failure does nothing.
 */
package app.listeners

import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import app.asset.AppConstants
import app.asset.UiHelpers
import billing.BillingManager
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.SettingsActivity

class ConsumeDoneListener(val activity: SettingsActivity) : BillingManager.BillingCallback2
{
    override fun onSuccess() {
        activity.getStoreUserData().setBoolean(
            AppConstants.IS_PREMIUM_PURCHASED,false
        )
        UiHelpers.CommonUtils.showSnackbar(
            activity.findViewById<ConstraintLayout>(R.id.clSettingMain),
            MyApplication.AppAccessor.getInstance2()
                .getString(R.string.purchase_consumed)
        )
        val intent = Intent()
        intent.action = AppConstants.IS_PREMIUM_PURCHASED
        activity.sendBroadcast(intent)
        activity.updatePrivacyPolicy()
    }

    override fun onFailure() {
    }
}
