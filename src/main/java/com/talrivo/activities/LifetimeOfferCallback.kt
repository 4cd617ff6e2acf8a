package com.talrivo.activities

import billing.BillingManager

// ─── Lifetime Offer Callback ──────────────────────────────────────────────────
// Once owned purchases are loaded, fetches the SKU details of the purchased
// product.
// ─────────────────────────────────────────────────────────────────────────────
class LifetimeOfferCallback(private val activity: MainActivity, private val productId: String) : BillingManager.OwnedPurchasesCallback {
    override fun onFailure() {}
    /**
     * Details are requested only for this product and only while the helper is initialized. A
     * failed load is ignored.
     */
    override fun onSuccess() {
        if (activity.billingHelper != null && activity.billingHelper!!.isInitialized()) activity.billingHelper!!
            .getSkuDetails(SkuDetailsCallback(productId, activity), productId)
    }
}
