/*
 * Billing listener for SettingsActivity that finds purchased products among the loaded SKU details
 * and records them. For each purchased product it marks a pending request and stores the product
 * id. It also stores a subscription-management URL built from that id and the package name, plus a
 * lifetime success message, then updates the price label. Whether products load, fail or throw,
 * querySubscriptions runs with reloadOnFinish.
 */
package app.listeners

import app.asset.AppConstants
import billing.BillingManager
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.SettingsActivity
import com.talrivo.iab.SkuDetails

class SettingsSkuListener(val activity: SettingsActivity) : BillingManager.BillingListener
{
    // Always false, so both calls to querySubscriptions pass false.
    val reloadOnFinish = false

    override fun onBillingError(code: String) {
        SettingsActivity.querySubscriptions(activity,reloadOnFinish)
    }

    override fun onSkuDetailsLoaded(products: List<SkuDetails>?)
    {
        try
        {
            // A null or uninitialized helper, or a null or empty list, skips straight to the
            // finally block.
            if (activity.billingHelper != null &&
                activity.billingHelper!!.isInitialized() && products != null && !products.isEmpty())
            {
                val size = products.size
                for (i in 0 until size) {
                    val product = products[i]
                    // When more than one product is purchased, each one overwrites the stored
                    // values, so the last one processed wins.
                    if (activity.billingHelper!!.isPurchased(product.productId))
                    {
                        activity.pendingRequest = true
                        activity.selectedLanguage = product.productId
                        val url = ("https://play.google.com/store/account/subscriptions?sku=%s&package=com.example.app?sku="
                                + activity.selectedLanguage + "&package=" + activity.packageName)
                        activity.getStoreUserData().setString(AppConstants.FINAL_URL,url)
                        activity.getStoreUserData().setString(
                            AppConstants.PREMIUM_SKUID,
                            product.productId
                        )
                        activity.getStoreUserData().setString(
                            AppConstants.PRO_SUCCESS_MESSAGE,
                            MyApplication.AppAccessor.getInstance2().getAppContext()!!
                                .getString(R.string.all_access_lifetime)
                        )
                        SettingsActivity.updatePriceLabel(activity,product)
                    }
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        finally {
            SettingsActivity.querySubscriptions(
                activity,reloadOnFinish
            )
        }
    }
}
