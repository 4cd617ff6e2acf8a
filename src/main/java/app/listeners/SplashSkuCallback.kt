/*
 * Restores an active subscription during splash. For every subscribed product in the loaded list,
 * it records the product id, flags a pending request and hands the details to
 * updateSubscriptionStatus. It also parses the free-trial and billing periods of products that
 * offer a trial. Success, a thrown exception and a billing error all end by calling
 * SplashActivity.finishPurchaseRestore.
 */
package app.listeners

import app.asset.AppConstants
import billing.BillingManager
import com.talrivo.R
import com.talrivo.activities.SplashActivity
import com.talrivo.iab.SkuDetails

class SplashSkuCallback(private val activity: SplashActivity) : BillingManager.BillingListener {
    override fun onBillingError(message: String?) {
        SplashActivity.finishPurchaseRestore(activity)
    }

    override fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails>?) {
        try {
            if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                for (i in skuDetailsList.indices) {
                    val skuDetails = skuDetailsList[i]
                    // The non-null assertion throws if the helper is gone; the catch prints the
                    // exception, and finally still finishes the restore.
                    if (activity.billingHelper!!.isSubscribed(skuDetails.productId)) {
                        activity.selectedLanguage = skuDetails.productId
                        activity.pendingRequest = true

                        activity.storeUserData.putString(
                            AppConstants.PREMIUM_SKUID,
                            activity.selectedLanguage
                        )
                        activity.updateSubscriptionStatus(
                            skuDetails,
                            activity.billingHelper!!
                        )
                    }
                    // Only products with a free trial reach the period parsing; the others go
                    // straight to the next item.
                    if (skuDetails.hasFreeTrial) {

                        // Periods are ISO 8601 strings such as P3D. Dropping everything but digits
                        // and dots gives 3; index 1 holds the count 3 and index 2 the unit D.
                        val originalTrialPeriod = skuDetails.subscriptionFreeTrialPeriod.replace("[^\\d.]".toRegex(), "")
                        val trialTimeFormat =
                            skuDetails.subscriptionFreeTrialPeriod.toCharArray()[2].toString()
                        val trialPeriodFormat =
                            skuDetails.subscriptionFreeTrialPeriod.toCharArray()[1].toString()
                        // The unit letter is matched case-insensitively against y, m, w and d,
                        // with the trial_period resource as the fallback.
                        if (trialTimeFormat.equals("y", true)) {
                            activity.getString(R.string.year)
                        } else if (trialTimeFormat.equals("m", true)) {
                            activity.getString(R.string.month_gc)
                        } else if (trialTimeFormat.equals("w", true)) {
                            val numericWeek = trialPeriodFormat.toInt()
                            activity.getString(R.string.day)
                        } else if (trialTimeFormat.equals("d", true)) {
                            activity.getString(R.string.day)
                        } else {
                            activity.getString(R.string.trial_period)
                        }
                        // The billing period is read the same way: P1M gives unit M at index 2.
                        val originalPeriod =
                            skuDetails.subscriptionPeriod.toCharArray()[2].toString()
                        if (originalPeriod.equals("y", true)) {
                            activity.getString(R.string.year)
                        } else if (originalPeriod.equals("m", true)) {
                            activity.getString(R.string.month_gc)
                        } else if (originalPeriod.equals("w", true)) {
                            activity.getString(R.string.weekly)
                        } else if (originalPeriod.equals("d", true)) {
                            activity.getString(R.string.day)
                        } else {
                            activity.getString(R.string.trial_period)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs after every outcome of the success path, matching onBillingError, so the splash
            // flow continues in both cases.
            SplashActivity.finishPurchaseRestore(activity)
        }
    }
}
