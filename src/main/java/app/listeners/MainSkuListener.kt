/*
 * On the main screen, scans loaded product details for purchased items, but only once the billing
 * helper exists and is ready. For each purchased item it saves the product id, a subscription
 * management URL string and a lifetime-access success message to stored user data. The
 * subscription query runs in finally with showResult passed through. It therefore follows even
 * when the helper is not ready, the list is empty, or a billing error is reported.
 */
package app.listeners

import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.iab.SkuDetails
import app.asset.AppConstants
import billing.BillingManager

class MainSkuListener(private val activity: MainActivity, private val showResult: Boolean) : BillingManager.BillingListener {
    override fun onSkuDetailsLoaded(skuDetails: List<SkuDetails>?) {
        try {
            if (activity.billingHelper == null || !activity.billingHelper!!.isReady()) {
                return
            }
            if (skuDetails == null || skuDetails.isEmpty()) return
            for (sku in skuDetails) {
                if (activity.billingHelper!!.isPurchased(sku.productId)) {
                    activity.pendingRequest = true
                    activity.selectedLanguage = sku.productId
                    val url =
                        "https://play.google.com/store/account/subscriptions?sku=%s&package=com.post.maker.for.social.media.photo.editor.postplus" +
                            "?sku=" + activity.selectedLanguage + "&package=" + activity.packageName
                    // Each purchased product overwrites this entry, so the last one in the list is
                    // kept.
                    activity.storeUserData.setString(AppConstants.FINAL_URL, url)
                    activity.storeUserData.setString(AppConstants.PREMIUM_SKUID, sku.productId)
                    activity.storeUserData.setString(AppConstants.PRO_SUCCESS_MESSAGE, MyApplication.instance.appContext!!.getString(R.string.all_access_lifetime))
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            MainActivity.querySubscriptionSkus(activity, showResult)
        }
    }

    override fun onBillingError(errorMessage: String?) {
        MainActivity.querySubscriptionSkus(activity, showResult)
    }
}
