/*
 * Billing listener for PremiumHomeScreen that looks for an active subscription among loaded
 * products and builds the free-trial price label. For each subscribed product it records the id,
 * marks a pending request, stores the id as PREMIUM_SKUID and updates the subscription state. For
 * each product with a free trial, it writes the trial length, then the price per period, to
 * priceText. Both errors and each completion end in syncPurchaseState.
 */
package app.listeners

import com.talrivo.R
import com.talrivo.MyApplication
import com.talrivo.activities.PremiumHomeScreen
import com.talrivo.iab.SkuDetails
import app.asset.AppConstants
import billing.BillingManager
import java.util.Locale

class PremiumSkuListener(val activity: PremiumHomeScreen) : BillingManager.BillingListener
{
    override fun onBillingError(info: String) {
        PremiumHomeScreen.syncPurchaseState(activity)
    }

    override fun onSkuDetailsLoaded(products: List<SkuDetails>?)
    {
        try
        {
            if (products != null && !products.isEmpty())
            {
                val size = products.size
                for (i in 0 until size) {
                    val product = products[i]
                    // The whole list is stored again on each pass; if it is not an ArrayList, the
                    // cast throws and the catch ends the loop.
                    activity.skuDetailsList  = products as ArrayList<SkuDetails>
                    if (activity.billingHelper!!.isSubscribed(product.productId))
                    {
                        activity.selectedLanguage = product.productId
                        activity.pendingRequest = true
                        activity.getStoreUserData().setString(
                            AppConstants.PREMIUM_SKUID,
                            activity.selectedLanguage
                        )
                        activity.updateSubscriptionStatus(
                            product,
                            activity.billingHelper!!
                        )
                    }
                    // Periods are ISO 8601 strings such as P3D or P1W; index 1 is read as the
                    // count digit and index 2 as the unit letter.
                    if(product.hasFreeTrial) {
                        val shippingDuration = product.subscriptionFreeTrialPeriod
                        val discountPeriod = product.subscriptionPeriod
                        // Keeps only digits and dots, so P3D gives 3 and P1Y gives 1.
                        val premiunDuration = shippingDuration.replace("[^\\d.]".toRegex(),"")
                        val range5 = product.subscriptionFreeTrialPeriod.toCharArray()[2].toString()
                        val range6 = product.subscriptionFreeTrialPeriod.toCharArray()[1].toString()

                        // A weekly trial is shown in days: for P1W, range6 is 1 and the label
                        // becomes 7 followed by the day string.
                        var duration = if (range5.equals("y", true))
                            premiunDuration+ " " + activity.getString(R.string.year)
                        else if (range5.equals("m", true))
                            premiunDuration+ " " + activity.getString(R.string.month_gc)
                        else if (range5.equals("w", true))
                            (range6.toInt()*7).toString()+" " + activity.getString(R.string.day)
                        else if (range5.equals("d", true))
                            premiunDuration+" " + activity.getString(R.string.day)
                        else {
                            activity.getString(R.string.trial_period)
                            ""
                        }
                        val range7 = discountPeriod.toCharArray()[2].toString()
                        val premiumDuration = if (range7.equals("y", true))
                            activity.getString(R.string.year)
                        else if (range7.equals("m", true))
                            activity.getString(R.string.month_gc)
                        else if (range7.equals("w", true))
                            activity.getString(R.string.weekly)
                        else if (range7.equals("d", true))
                            activity.getString(R.string.day)
                        else {
                            activity.getString(R.string.trial_period)
                            ""
                        }

                        // For example, a price of $4.00 on a monthly plan gives the trial part,
                        // then_price, $4, a slash and the lowercased month string; every .00 in
                        // the price text is removed.
                        duration += (MyApplication.AppAccessor.getInstance2().getAppContext()!!.getString(R.string.then_price)
                                + " " + product.priceText.replace(".00","") + "/" + premiumDuration.lowercase(Locale.getDefault()))
                        // With several trial products, the last one processed sets the label.
                        activity.binding.priceText.text = duration
                    }
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        finally {
            PremiumHomeScreen.syncPurchaseState(activity)
        }
    }
}
