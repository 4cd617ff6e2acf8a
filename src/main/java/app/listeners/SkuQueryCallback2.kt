/*
 * Receives product details for the SplashActivity at startup and records each product the billing
 * helper reports as purchased into the activity and its stored user data. Whether the load fails,
 * returns null or empty, or throws, control moves on to SplashActivity.querySubscriptionDetails.
 */
package app.listeners

import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.SplashActivity
import com.talrivo.iab.SkuDetails
import app.asset.AppConstants
import billing.BillingHelper

class SkuQueryCallback2(val activity: SplashActivity) :
    BillingHelper.BillingListener {
    override fun onBillingError(message: String) {
        SplashActivity.querySubscriptionDetails(activity)
    }

    override fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails>?) {
        try {
            if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                // Each purchased product overwrites the same fields, so when several are purchased
                // the last one in the list is kept.
                for (skuDetails in skuDetailsList) {
                    if (activity.billingHelper != null && activity.billingHelper!!.isPurchased(skuDetails.productId)) {
                        activity.pendingRequest = true
                        activity.selectedLanguage = skuDetails.productId
                        activity.getStoreUserData()
                            .setString(AppConstants.PREMIUM_SKUID, skuDetails.productId)
                        activity.getStoreUserData().setString(
                            AppConstants.PRO_SUCCESS_MESSAGE,
                            MyApplication.instance.context!!.getString(R.string.all_access_lifetime)
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The finally block makes the subscription query follow even when recording a purchase
            // throws.
            SplashActivity.querySubscriptionDetails(activity)
        }
    }
}
