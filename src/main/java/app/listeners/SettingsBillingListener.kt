package app.listeners

import billing.BillingManager
import com.talrivo.activities.SettingsActivity

class SettingsBillingListener(val activity: SettingsActivity) : BillingManager.SetupListener {
    override fun onSuccess() {
        try {
            if (activity.billingHelper != null && activity.billingHelper!!.isReady()) activity.billingHelper!!
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // In finally, so the lifetime SKU query runs even if the readiness check throws.
            // onFailure queries as well.
            SettingsActivity.queryLifetimeSku(activity)
        }
    }

    override fun onFailure() {
        SettingsActivity.queryLifetimeSku(activity)
    }

}
