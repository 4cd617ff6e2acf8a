/*
 * Handles the owned-purchases reload that MainActivity starts after onProductPurchased. It logs an
 * analytics event named after the product and stores the order id. For the lifetime offer only, it
 * also stores plan data, broadcasts PURCHASE_UPDATED and chains LifetimeOfferCallback, whose SKU
 * request SkuDetailsCallback reports.
 */
package com.talrivo.activities

import android.content.Intent
import android.os.Bundle
import billing.BillingManager
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.iab.PurchaseInfo
import app.asset.AppConstants

// ─── Purchase Callback ────────────────────────────────────────────────────────
// Fires when a purchase completes. Logs the purchase event, stores the order
// id and, for the lifetime offer, stores the plan and reloads owned purchases.
// ─────────────────────────────────────────────────────────────────────────────
class PurchaseCallback(private val activity: MainActivity, private val productId: String, private val info: PurchaseInfo?) : BillingManager.OwnedPurchasesCallback {
    /**
     * Nothing is stored or logged when the reload fails.
     */
    override fun onFailure() {}
    override fun onSuccess() {
        // Device token attached to the analytics event.
        val deviceToken = activity.storeUserData.getString(
            AppConstants.DEVICE_TOKEN
        )!!
        // Event name, e.g. "Offer_prod.lifetime.offer".
        val eventName = "Offer_" + productId
        try {
            val fireBaseEventData = Bundle()
            fireBaseEventData.putString("android_device_token", deviceToken)
            MyApplication.instance.getAnalytics().logEvent(eventName, fireBaseEventData)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Runs for every product. info must be non-null here, or this line throws
        // NullPointerException, which escapes onSuccess because it sits outside both try blocks.
        activity.storeUserData.setString("ORDER_ID", info!!.purchaseData.orderId)

        try {
            if (productId == "prod.lifetime.offer") {
                activity.storeUserData.setBoolean(
                    AppConstants.PURCHASE_UPDATED, true)
                activity.storeUserData.setString(
                    AppConstants.KEY_PRODUCT_ID, productId)
                activity.purchasedProductId = productId
                activity.storeUserData.setString(
                    AppConstants.KEY_PRODUCT_ID, "prod.lifetime.offer")
                activity.storeUserData.setString(
                    AppConstants.KEY_PLAN_NAME, MyApplication.instance.context!!.getString(R.string.all_access_lifetime))
                // ActionReceiver answers this with refreshBillingState(true). When billing is
                // ready and the helper is initialised, that call clears purchasedProductId,
                // KEY_PRODUCT_ID and KEY_PLAN_NAME before reloading purchases.
                val intent = Intent()
                intent.action = AppConstants.PURCHASE_UPDATED
                activity.sendBroadcast(intent)
                if (activity.billingHelper != null && activity.billingHelper!!.isInitialized()) activity.billingHelper!!
                    .loadOwnedPurchases(LifetimeOfferCallback(activity, productId))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
