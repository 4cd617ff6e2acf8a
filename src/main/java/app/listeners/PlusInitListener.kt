/*
 * Receives product details for the PlusActivity purchase screen on first load and always hands off
 * to the subscription query afterwards, whether loading failed, succeeded or threw. For every
 * product it records the details on the activity and applies them to the screen. For a product the
 * user is subscribed to, it also stores the manage-subscription address, the product id and the
 * success message in user data.
 */
package app.listeners

import app.asset.AppConstants
import billing.BillingManager
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.PlusActivity
import com.talrivo.iab.SkuDetails

class PlusInitListener(private val activity: PlusActivity) : BillingManager.BillingListener {
    /**
     * Fixed at false; it is passed as the showLoading argument of every follow-up query.
     */
    private val showLoading = false

    override fun onBillingError(errorMessage: String?) {
        PlusActivity.querySubscriptions(activity, showLoading)
    }

    override fun onSkuDetailsLoaded(skuDetailsList: MutableList<SkuDetails>?) {
        try {
            val billingManager = activity.billingHelper
            if (billingManager != null && billingManager.isConnected()) {
                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    for (i in 0..<skuDetailsList.size) {
                        val details: SkuDetails = skuDetailsList[i]
                        if (activity.billingHelper!!.isSubscribedTo(details.productId)) {
                            activity.pendingRequest = true
                            activity.selectedLanguage = details.productId
                            val ADVANCED_SUBSCRITION_URL =
                                "https://play.google.com/store/account/subscriptions?sku=%s&package=com.post.maker.for.social.media.photo.editor.postplus"
                            val finalurl = ADVANCED_SUBSCRITION_URL + "?sku=" +
                                    activity.selectedLanguage +
                                    "&package=" + activity.getPackageName()
                            activity.storeUserData.putString(AppConstants.FINAL_URL, finalurl)
                            activity.storeUserData.putString(AppConstants.PREMIUM_SKUID, details.productId)
                            activity.storeUserData.putString(
                                AppConstants.PRO_SUCCESS_MESSAGE,
                                MyApplication.instance.appContext!!.getString(R.string.all_access_lifetime)
                            )
                        }
                        // Runs for every product, not only subscribed ones, so lifetimeSkuDetails
                        // ends up holding the last entry in the list.
                        activity.lifetimeSkuDetails = details
                        PlusActivity.applySkuDetails(activity, details)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // In finally, so the subscription query runs even after an exception, an empty list or
            // a disconnected billing helper.
            PlusActivity.querySubscriptions(activity, showLoading)
        }
    }
}
