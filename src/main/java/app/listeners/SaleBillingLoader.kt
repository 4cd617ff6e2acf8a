/*
 * Once billing reports success, this loads product details for the sale screen in three chained
 * lookups and then restores any owned plan. Each lookup starts only inside the previous one's
 * callback, and only if that callback returned a non-empty list. An empty result or a billing
 * error at any stage ends the chain with no UI change. The final step marks owned plans, fills the
 * lifetime prices and records premium state in storeUserData. After setup, it also broadcasts the
 * result and closes the activity.
 */
package app.listeners

import android.content.Intent
import android.graphics.Paint
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.asset.AnimationHelper
import app.asset.AppConstants
import billing.BillingManager
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.SaleActivity
import com.talrivo.iab.SkuDetails

class SaleBillingLoader(private val activity: SaleActivity) : BillingManager.BillingCallback2 {

    override fun onSuccess() {
        // Captured by the nested callbacks; it stays false unless a subscription or the lifetime
        // sale product is found owned at the last step.
        var premium = false
        val emptyList = ArrayList<String>()
        // Product ids for the second lookup, the subscription plans; LIFETIME_SKUS lists the
        // one-time products for the third lookup.
        val INAPP_SKUS = arrayListOf(
            "sub.monthly", "sub.yearly"
        )

        val LIFETIME_SKUS = arrayListOf(
            "prod.lifetime.sale", "prod.lifetime"
        )
        // Nothing happens when the activity has no billing helper or the helper is not ready yet.
        activity.billingHelper?.run {
            if (this.isReady) {
                // Chained lookups: base subscriptions, then the sale subscriptions, then the lifetime products
                querySubscriptions(emptyList, object : BillingManager.BillingListener {

                    override fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails>?) {

                        if (skuDetailsList != null && skuDetailsList.size > 0) {
                            // Kept on the activity because the final step loops over this list to
                            // test subscriptions, so it must be set before the later lookups
                            // complete.
                            activity.skuDetails = skuDetailsList as ArrayList<SkuDetails>?
                            activity.billingHelper!!.querySubscriptions(INAPP_SKUS,
                                object : BillingManager.BillingListener {

                                    override fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails>?) {

                                        if (skuDetailsList != null && skuDetailsList.size > 0) {
                                            // Stored for the activity's use; nothing in this chain
                                            // reads it back.
                                            activity.originalSkuDetails =
                                                skuDetailsList as ArrayList<SkuDetails>?

                                            activity.billingHelper!!.queryProducts(LIFETIME_SKUS,
                                                object : BillingManager.BillingListener {

                                                    override fun onSkuDetailsLoaded(list: List<SkuDetails>?) {

                                                        if (list != null && list.size > 0) {

                                                            // Loops over the first lookup's results, not the
                                                            // lifetime list, and passes each index to
                                                            // updateSaleDisplay whether the product is owned or
                                                            // not. If several are owned, the last one in list
                                                            // order ends up in selectedLanguage and
                                                            // PREMIUM_SKUID.
                                                            for (i in 0 until activity.skuDetails!!.size) {
                                                                if (activity.billingHelper!!.isSubscribed(
                                                                        activity.skuDetails!!.get(i)
                                                                            .productId
                                                                    )
                                                                ) {
                                                                    premium = true
                                                                    activity.selectedLanguage =
                                                                        activity.skuDetails!!.get(i).productId
                                                                    activity.storeUserData.putString(
                                                                        AppConstants.PREMIUM_SKUID,
                                                                        activity.skuDetails!!.get(i).productId
                                                                    )
                                                                }
                                                                activity.updateSaleDisplay(i)
                                                            }
                                                            // Checked after the subscriptions, so an owned
                                                            // lifetime sale product overrides any subscription
                                                            // recorded above.
                                                            if (activity.billingHelper!!.isPurchased(
                                                                    "prod.lifetime.sale"
                                                                )
                                                            ) {
                                                                premium = true
                                                                activity.selectedLanguage =
                                                                    "prod.lifetime.sale"
                                                                activity.storeUserData.putString(
                                                                    AppConstants.PREMIUM_SKUID,
                                                                    activity.selectedLanguage
                                                                )
                                                            }

                                                            // Adds the strike-through flag with a bitwise or,
                                                            // keeping the view's other paint flags.
                                                            activity.findViewById<AppCompatTextView>(R.id.textViewLifetime1Sale)!!.paintFlags =
                                                                activity.findViewById<AppCompatTextView>(
                                                                    R.id.textViewLifetime1Sale
                                                                )!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                                                            activity.findViewById<AppCompatTextView>(R.id.textViewLifetime1Sale)!!.visibility =
                                                                View.VISIBLE
                                                            // Needs at least two lifetime entries: index 1 fills
                                                            // the struck-through price and index 0 the one-time
                                                            // price, so which price shows where follows the
                                                            // order that queryProducts returns.
                                                            activity.findViewById<AppCompatTextView>(R.id.textViewLifetime1Sale)!!.text =
                                                                list.get(1).price
                                                            activity.findViewById<AppCompatTextView>(R.id.textViewLifetime2Sale)!!.text =
                                                                list.get(0).price + " " + activity.getString(
                                                                    R.string.one_time
                                                                )

                                                            // Right after being filled, the lifetime section and
                                                            // both price labels are hidden or faded out.
                                                            AnimationHelper.hideView(activity.findViewById<View>(R.id.viewProLifetimeTitleSale))
                                                            AnimationHelper.hideView(activity.findViewById<View>(R.id.viewProLifetimeContentSale))
                                                            AnimationHelper.fadeOut(activity.findViewById<AppCompatTextView>(R.id.textViewLifetime1Sale))
                                                            AnimationHelper.fadeOut(activity.findViewById<AppCompatTextView>(R.id.textViewLifetime2Sale))

                                                            // Written even when false, so a previous true value
                                                            // is overwritten when nothing owned is found.
                                                            activity.storeUserData.putBoolean(
                                                                AppConstants.IS_PREMIUM_PURCHASED,
                                                                premium
                                                            )
                                                            val instance = MyApplication.instance
                                                            // Only after setup: broadcast the premium action,
                                                            // close the sale screen, then broadcast the restore
                                                            // snackbar action.
                                                            if (instance.isSetupDone) {
                                                                val intent = Intent()
                                                                intent.setAction(AppConstants.IS_PREMIUM_PURCHASED)
                                                                activity.sendBroadcast(intent)
                                                                activity.finish()
                                                                val intentSnackBar = Intent()
                                                                intentSnackBar.setAction(AppConstants.SHOW_RESTORE_SNACKBAR)
                                                                activity.sendBroadcast(intentSnackBar)

                                                            }
                                                        }
                                                    }

                                                    // Errors at each stage are ignored, leaving the
                                                    // screen as the earlier steps left it.
                                                    override fun onBillingError(message: String?) {}
                                                })
                                        }
                                    }

                                    override fun onBillingError(message: String?) {}
                                })
                        }
                    }

                    override fun onBillingError(message: String?) {}
                })
            }
        }
    }


    /**
     * A setup failure does nothing, and no lookups start.
     */
    override fun onFailure() {
    }


}
