/*
 * Checks on the splash screen which of the loaded products the user has bought, and records the
 * owned one along with a lifetime success message. The success path and the error path both
 * continue to SplashActivity.queryLifetimeOfferDetails, as long as a billing helper exists, so the
 * splash flow moves on to the lifetime-offer lookup either way.
 */
package app.listeners

import app.asset.AppConstants
import billing.BillingManager
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.SplashActivity
import com.talrivo.iab.SkuDetails

class SplashSetupCallback (private val activity: SplashActivity):BillingManager.BillingListener {

    override fun onBillingError(message: String?) {
        activity.billingHelper?.let {
            SplashActivity.queryLifetimeOfferDetails(this@SplashSetupCallback.activity)
        }
    }

    override fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails>?) {

        try {
            if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                for (i in skuDetailsList.indices) {
                    val skuDetails = skuDetailsList[i]
                    val billingHelper = activity.billingHelper
                    // Each purchased product overwrites the previous one, so when several are
                    // owned the last in list order is kept.
                    if (billingHelper != null && skuDetails != null && billingHelper.isPurchased(skuDetails.productId)) {
                        activity.pendingRequest = true
                        activity.selectedLanguage = skuDetails.productId
                        activity.storeUserData.putString(
                            AppConstants.PREMIUM_SKUID,
                            skuDetails.productId
                        )

                        activity.storeUserData.putString(
                            AppConstants.PRO_SUCCESS_MESSAGE,
                            MyApplication.instance.context!!.getString(
                                R.string.all_access_lifetime
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Placed in finally so that a thrown exception or an empty list still leads to the
            // next lookup.
            if (activity.billingHelper != null) {
              SplashActivity.queryLifetimeOfferDetails(activity)
            }
        }

    }

}
