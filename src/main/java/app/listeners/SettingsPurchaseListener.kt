/*
 * Handles billing results for SettingsActivity. Error and SKU-details callbacks both end in
 * applyPurchaseState with the restoring flag. When details load, each purchased product is
 * recorded as the premium SKU, and its subscription status and price label are updated.
 */
package app.listeners

import app.asset.AppConstants
import billing.BillingManager
import com.talrivo.activities.SettingsActivity
import com.talrivo.iab.SkuDetails

class SettingsPurchaseListener(val settingsActivity: SettingsActivity, val restoring: Boolean) : BillingManager.BillingListener {
    override fun onBillingError(s: String?) {
        SettingsActivity.applyPurchaseState(settingsActivity, restoring)
    }

    override fun onSkuDetailsLoaded(list: List<SkuDetails>?) {
        try {
            // The return still runs the finally block, so the purchase state is applied even
            // without a billing helper.
            if (settingsActivity.billingHelper == null) return
            if (settingsActivity.billingHelper!!.isReady() && list != null && !list.isEmpty()) {
                for (skuDetails in list) {
                    // Every purchased SKU overwrites selectedLanguage and PREMIUM_SKUID. With
                    // several purchased, the last one in the list is the one kept.
                    if (settingsActivity.billingHelper!!.isPurchased(skuDetails.productId)) {
                        settingsActivity.selectedLanguage = skuDetails.productId
                        settingsActivity.pendingRequest = true
                        settingsActivity.storeUserData.setString(AppConstants.PREMIUM_SKUID, settingsActivity.selectedLanguage)
                        settingsActivity.updateSubscriptionStatus(skuDetails, settingsActivity.billingHelper!!)
                        SettingsActivity.updatePriceLabel(settingsActivity, skuDetails)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs after success, after an empty or null list, and after a caught exception alike.
            SettingsActivity.applyPurchaseState(settingsActivity, restoring)
        }
    }

}
