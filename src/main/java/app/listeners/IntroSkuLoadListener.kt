/*
 * Receives loaded product details on the intro screen and records each product the billing helper
 * reports as purchased into the activity and its stored user data. The subscription query is
 * chained in finally, so it still runs after an empty list, a missing helper or an exception, and
 * a billing error triggers it too.
 */
package app.listeners

import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.IntroActivity
import com.talrivo.iab.SkuDetails
import app.asset.AppConstants
import billing.BillingManager

class IntroSkuLoadListener(private val activity: IntroActivity) : BillingManager.BillingListener {
    override fun onSkuDetailsLoaded(skuDetails: List<SkuDetails>?) {
        try {
            if (skuDetails == null || skuDetails.isEmpty()) return
            for (sku in skuDetails) {
                if (activity.billingHelper == null) {
                    return
                }
                if (activity.billingHelper!!.isPurchased(sku.productId)) {
                    activity.pendingRequest = true
                    activity.selectedLanguage = sku.productId
                    activity.storeUserData.setString(AppConstants.PREMIUM_SKUID, sku.productId)
                    // Each purchased product overwrites the same fields, so with several purchases
                    // the last one in the list is kept.
                    activity.storeUserData.setString(AppConstants.PRO_SUCCESS_MESSAGE, MyApplication.instance.appContext!!.getString(R.string.all_access_lifetime))
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            IntroActivity.querySubscriptionSkus(activity)
        }
    }

    override fun onBillingError(errorMessage: String?) {
        IntroActivity.querySubscriptionSkus(activity)
    }
}
