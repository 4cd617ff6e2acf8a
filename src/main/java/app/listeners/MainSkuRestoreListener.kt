/*
 * On the main screen, checks each loaded product against the billing helper's subscription state.
 * For each subscribed product it stores the id, flags a pending request and lets the activity
 * update its subscription status. Premium status sync, with showResult passed through, runs in
 * finally and on billing errors. It therefore follows every outcome, including a helper that is
 * missing or not ready.
 */
package app.listeners

import com.talrivo.activities.MainActivity
import com.talrivo.iab.SkuDetails
import app.asset.AppConstants
import billing.BillingManager

class MainSkuRestoreListener(private val activity: MainActivity, private val showResult: Boolean) : BillingManager.BillingListener {
    override fun onSkuDetailsLoaded(skuDetails: List<SkuDetails>?) {
        try {
            if (activity.billingHelper == null || !activity.billingHelper!!.isReady()) return
            if (skuDetails != null && !skuDetails.isEmpty()) {
                for (sku in skuDetails) {
                    if (activity.billingHelper!!.isSubscribed(sku.productId)) {
                        activity.selectedLanguage = sku.productId
                        activity.pendingRequest = true
                        activity.storeUserData.setString(AppConstants.PREMIUM_SKUID, activity.selectedLanguage)
                        activity.updateSubscriptionStatus(sku, activity.billingHelper!!)
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            MainActivity.syncPremiumStatus(activity, showResult)
        }
    }

    override fun onBillingError(errorMessage: String?) {
        MainActivity.syncPremiumStatus(activity, showResult)
    }
}
