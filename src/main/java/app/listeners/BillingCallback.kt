/*
 * Passes `BillingHelper` callbacks on to a `PremiumHomeScreen`. Both the error path and the
 * SKU-loaded path end by calling `PremiumHomeScreen.querySubscriptionDetails(screen)`. When SKUs
 * load, each one that `billingHelper` reports as purchased is written into the screen's fields and
 * into `storeUserData`.
 */
package app.listeners

import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.PremiumHomeScreen
import com.talrivo.iab.SkuDetails
import app.asset.AppConstants
import billing.BillingHelper

class BillingCallback(val screen: PremiumHomeScreen) : BillingHelper.BillingListener {
    override fun onBillingError(error: String) {
        PremiumHomeScreen.querySubscriptionDetails(screen)
    }

    /**
     * A null or empty list skips the loop. The `finally` block means `querySubscriptionDetails`
     * still runs after any exception. If several SKUs are purchased, each one overwrites the last,
     * so the last purchased one in list order wins. For example, if `a` and `b` are both
     * purchased, `PREMIUM_SKUID` ends up as `b`.
     */
    override fun onSkuDetailsLoaded(list: List<SkuDetails>?) {
        try {
            if (list != null && !list.isEmpty()) {
                val size = list.size
                for (i in 0 until size) {
                    val skuDetails = list[i]
                    // `billingHelper` is read again on every iteration. While it is null, no SKU
                    // is marked as purchased.
                    val billingHelper = screen.billingHelper
                    if (billingHelper != null && billingHelper.isPurchased(skuDetails.productId)) {
                        screen.pendingRequest = true
                        screen.selectedLanguage = skuDetails.productId
                        screen.storeUserData.setString(AppConstants.PREMIUM_SKUID, skuDetails.productId)
                        // `appContext!!` throws if it is null. The catch block absorbs that
                        // exception, and the subscription query still runs from `finally`.
                        screen.storeUserData.setString(
                            AppConstants.ACTION_PREMIUM_PURCHASED,
                            MyApplication.instance.appContext!!.getString(R.string.all_access_lifetime)
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            PremiumHomeScreen.querySubscriptionDetails(screen)
        }
    }
}
