/*
 * Scans loaded product details on the intro screen for purchased items, saving the product id and
 * a lifetime-access success message to the activity and its stored user data. It then chains to
 * the lifetime offer query. The billing helper is checked for each item and again before chaining,
 * so with no helper nothing is saved and no follow-up query runs, on success or error.
 */
package app.listeners

import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.IntroActivity
import com.talrivo.iab.SkuDetails
import app.asset.AppConstants
import billing.BillingManager

class IntroSkuRetryListener(private val activity: IntroActivity) : BillingManager.BillingListener {
    override fun onSkuDetailsLoaded(skuDetails: List<SkuDetails>?) {
        try {
            if (skuDetails == null || skuDetails.isEmpty()) return
            for (sku in skuDetails) {
                if (activity.billingHelper != null && sku != null && activity.billingHelper!!.isPurchased(sku.productId)) {
                    activity.pendingRequest = true
                    activity.selectedLanguage = sku.productId
                    activity.storeUserData.setString(AppConstants.PREMIUM_SKUID, sku.productId)
                    activity.storeUserData.setString(AppConstants.PRO_SUCCESS_MESSAGE, MyApplication.instance.appContext!!.getString(R.string.all_access_lifetime))
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            if (activity.billingHelper != null) {
                IntroActivity.queryLifetimeOfferSkus(activity)
            }
        }
    }

    override fun onBillingError(errorMessage: String?) {
        if (activity.billingHelper != null) {
            IntroActivity.queryLifetimeOfferSkus(activity)
        }
    }
}
