/*
 * Receives SKU details for PremiumHomeScreen and stores the product id of each purchased SKU as
 * selectedLanguage and under AppConstants.PRICE, along with the lifetime sale type string. After a
 * load, whether it succeeds or throws, and after a billing error, it calls
 * queryLifetimeOfferDetails whenever billingHelper is set.
 */
package app.listeners

import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.PremiumHomeScreen
import com.talrivo.iab.SkuDetails
import app.asset.AppConstants
import billing.BillingHelper

class SkuQueryCallback(val screen: PremiumHomeScreen) : BillingHelper.SkuDetailsListener {
    override fun onBillingError(error: String?) {
        if (screen.billingHelper != null) {
            screen.queryLifetimeOfferDetails()
        }
    }

    override fun onSkuDetailsLoaded(skuDetails: List<SkuDetails?>?) {
        try {
            if (skuDetails != null && !skuDetails.isEmpty()) {
                for (details in skuDetails) {
                    // Each purchased SKU overwrites the same fields, so the last purchased one in
                    // the list wins.
                    if (screen.billingHelper != null && details != null && screen.billingHelper!!.isPurchased(details.productId)) {
                        screen.selectedLanguage = details.productId
                        screen.getPreferenceStore().setString(AppConstants.PRICE, details.productId)
                        screen.getPreferenceStore().setString(AppConstants.IS_LIFETIME_SALE_TYPE,
                            MyApplication.instance.context!!.getString(R.string.all_access_lifetime))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (screen.billingHelper != null) {
                screen.queryLifetimeOfferDetails()
            }
        }
    }
}
