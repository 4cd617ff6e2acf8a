package com.talrivo.activities

import app.sync.UserDetailsSync as l_2
import billing.BillingManager
import com.talrivo.MyApplication

// ─── Billing Ready Callback ───────────────────────────────────────────────────
// Runs once owned purchases are loaded: sets up the offers if they are not yet
// loaded and refreshes the billing state.
// ─────────────────────────────────────────────────────────────────────────────
class BillingReadyCallback(private val activity: MainActivity) : BillingManager.OwnedPurchasesCallback {
    override fun onFailure() {}
    /**
     * Offers are set up only while they are not yet loaded and the settings hold data. The billing
     * refresh runs in every case, and a failed load is ignored. billingHelper!! throws if the
     * helper was cleared in the meantime.
     */
    override fun onSuccess() {
        if (!MyApplication.instance.isOfferLoaded && MyApplication.instance.settingContent != null) {
            val content = MyApplication.instance.settingContent!!
            if (content.data != null) {
                val model = activity.otherViewModel
                l_2.f(activity, model, activity.billingHelper!!)
            }
        }
        activity.refreshBillingState(false)
    }
}
