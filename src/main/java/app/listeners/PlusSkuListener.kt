/*
 * Receives loaded product details for PlusActivity, marks any purchased product as the premium one
 * and updates its subscription status, keeps the monthly product's details and applies each
 * product to the screen. Whatever happens, including a billing error or an exception partway
 * through the loop, it ends by calling savePremiumState with the showLoading flag given at
 * construction.
 */
package app.listeners

import app.asset.AppConstants
import billing.BillingManager
import com.talrivo.activities.PlusActivity
import com.talrivo.iab.SkuDetails

class PlusSkuListener(private val activity: PlusActivity, private val showLoading: Boolean) :
    BillingManager.BillingListener {
    override fun onBillingError(errorMessage: String?) {
        PlusActivity.savePremiumState(activity, showLoading)
    }

    override fun onSkuDetailsLoaded(skuDetailsList: MutableList<SkuDetails>?) {
        try {
            val billingManager = activity.billingHelper
            // Nothing is applied unless the billing helper is connected and the list is non-empty,
            // but savePremiumState still runs in finally.
            if (billingManager != null && billingManager.isConnected() && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                for (i in 0..<skuDetailsList.size) {
                    val details: SkuDetails = skuDetailsList.get(i)
                    // If several products are purchased, the last one checked is the one left in
                    // selectedLanguage and PREMIUM_SKUID.
                    if (activity.billingHelper!!.isProductPurchased(details.productId)) {
                        activity.selectedLanguage = details.productId
                        activity.pendingRequest = true
                        activity.storeUserData.putString(
                            AppConstants.PREMIUM_SKUID,
                            activity.selectedLanguage
                        )
                        activity.updateSubscriptionStatus(details, activity.billingHelper!!)
                    }
                    // Product ids are matched exactly, and only the monthly one is kept on the
                    // activity.
                    if (details.productId == "sub.monthly") {
                        activity.monthlySkuDetails = details
                    } else if (details.productId == "sub.yearly") {
                        PlusActivity.DEFAULT_FLAG
                    }
                    PlusActivity.applySkuDetails(activity, details)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            PlusActivity.savePremiumState(activity, showLoading)
        }
    }
}
