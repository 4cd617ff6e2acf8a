/*
 * Handles the subscription query result. For each loaded SKU the user is subscribed to, it records
 * the product id on the activity and in stored user data, then passes the details on for a status
 * update. The premium status sync runs on every path: on error, after success and after any
 * exception.
 */
package app.editing.listeners

import app.asset.AppConstants
import com.talrivo.editing.EditActivity
import billing.BillingManager
import com.talrivo.iab.SkuDetails

/**
 * Stores active subscriptions from the loaded SKU details, then syncs the premium status.
 */
class PurchaseRestoreListener(
    private val activity: EditActivity
) : BillingManager.BillingListener {

    override fun onBillingError(message: String?) {
        EditActivity.syncPremiumStatus(activity)
    }

    override fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails>?) {
        try {
            val g = activity.billingHelper
            if (g != null) {
                if (g.isConnected() && skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                    for (details in skuDetailsList) {
                        val g1 = activity.billingHelper!!
                        // Each match overwrites the stored id, so if products A and B are both
                        // subscribed, B is the one saved.
                        if (g1.isSubscribed(details.productId)) {
                            activity.selectedLanguage = details.productId
                            activity.pendingRequest = true

                            val p1 = activity.storeUserData
                            val skuId = AppConstants.PREMIUM_SKUID
                            p1.setString(skuId, activity.selectedLanguage)

                            val g3 = activity.billingHelper!!
                            activity.updateSubscriptionStatus(details, g3)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            EditActivity.syncPremiumStatus(activity)
        }
    }
}
