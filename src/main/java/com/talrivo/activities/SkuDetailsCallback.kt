/*
 * Receives the SKU details requested by LifetimeOfferCallback and logs the purchase together with
 * the price of the first entry.
 */
package com.talrivo.activities

import billing.BillingManager
import app.asset.PurchaseEvents
import com.talrivo.iab.SkuDetails
import app.asset.AppConstants

// ─── SKU Details Callback ─────────────────────────────────────────────────────
// Reports the purchased product together with its price once its SKU details
// arrive.
// ─────────────────────────────────────────────────────────────────────────────
class SkuDetailsCallback(private val productId: String, private val activity: MainActivity) : BillingManager.BillingListener {
    /**
     * Errors are ignored, and no event is logged.
     */
    override fun onBillingError(error: String?) {}
    override fun onSkuDetailsLoaded(list: List<SkuDetails>?) {
        // Only list[0] is used; a null or empty list logs nothing.
        if (list != null && list.size > 0) {
            PurchaseEvents.logPurchase(
                productId, activity.storeUserData.getString(
                    AppConstants.DEVICE_TOKEN
                )!!, productId, list[0].priceValue.toString(), "special_offer", "Special Offer"
            )
        }
    }
}
