/*
 * Consumes the purchased products held in the billing cache once the billing callback reports
 * success. Product ids are copied out of the cache and walked from last to first. Each product
 * with a non-empty purchase token goes to consumeAsync, with a ConsumeResponseHandler that reports
 * to a new ConsumeDoneListener. Any exception is logged and reported as billing error 111,
 * followed by a consume error.
 */
package app.listeners

import android.text.TextUtils
import android.util.Log
import billing.BillingManager
import billing.ConsumeResponseHandler
import com.talrivo.activities.SettingsActivity

class ConsumePurchasesTask(val activity: SettingsActivity) : BillingManager.BillingCallback2
{
    override fun onSuccess()
    {
        // Copying the keys gives the loop a fixed list and index range, separate from any later
        // change to the cache map.
        val products =
            ArrayList(activity.billingHelper!!
                .cache.purchasedProducts.keys)

        for (i in products.size - 1 downTo 0) {
            val currentManager = activity.billingHelper
            // The helper is read again on each pass; when it is null or not initialized, that
            // product is skipped with no report.
            if (currentManager != null && currentManager.isInitialized()) {
                val manager = activity.billingHelper!!
                val productId = products[i] as String
                val listener = ConsumeDoneListener(activity)
                if (!manager.isInitialized()) {
                    manager.reportConsumeError(listener)
                }
                try {
                    val info = BillingManager.getPurchaseInfo(productId, manager.cache)
                    if (info != null && !TextUtils.isEmpty(info.purchaseData.purchaseToken)) {
                        val token = info.purchaseData.purchaseToken
                            ?: throw IllegalArgumentException("Purchase token must be set")
                        val consumeParams = com.android.billingclient.api.ConsumeParams.newBuilder()
                            .setPurchaseToken(token).build()
                        manager.billingClient.consumeAsync(
                            consumeParams, ConsumeResponseHandler(manager, productId, listener))
                    }
                } catch (e: Exception) {
                    Log.e("iabv3", "Error in consumePurchase", e)
                    manager.reportBillingError(111, e)
                    manager.reportConsumeError(listener)
                }
            }
        }
    }

    override fun onFailure() {
    }
}
