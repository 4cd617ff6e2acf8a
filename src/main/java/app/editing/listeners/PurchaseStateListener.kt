/*
 * Handles the one-time product query result. Each purchased product's id is recorded on the
 * activity and stored under the premium key, together with the activated message. Whether the
 * query failed, succeeded or threw, control moves on to the subscription query, so this check runs
 * before it.
 */
package app.editing.listeners

import com.talrivo.R
import app.asset.AppConstants
import com.talrivo.MyApplication
import com.talrivo.editing.EditActivity
import billing.BillingManager
import com.talrivo.iab.SkuDetails

/**
 * Stores purchased lifetime products from the loaded SKU details, then continues with the subscription query.
 */
class PurchaseStateListener(
    private val activity: EditActivity
) : BillingManager.BillingListener {

    override fun onBillingError(message: String?) {
        EditActivity.querySubscriptionProducts(activity)
    }

    override fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails>?) {
        try {
            val g = activity.billingHelper
            // A missing or disconnected billing helper, or a null or empty list, goes straight to
            // the finally block.
            if (g != null && g.isConnected() && skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                for (details in skuDetailsList) {
                    val g1 = activity.billingHelper!!
                    if (g1.isProductPurchased(details.productId)) {
                        activity.pendingRequest = true
                        activity.selectedLanguage = details.productId

                        val p1 = activity.storeUserData
                        val promoKey = AppConstants.PREMIUM_SKUID
                        p1.setString(promoKey, details.productId)

                        val p2 = activity.storeUserData
                        val p2Key = AppConstants.PRO_SUCCESS_MESSAGE
                        // The message is read from application resources, so the application
                        // context must already be set.
                        val p2Val = MyApplication.instance.context!!.getString(R.string.premium_activated)
                        p2.setString(p2Key, p2Val)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            EditActivity.querySubscriptionProducts(activity)
        }
    }
}
