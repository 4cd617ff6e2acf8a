/*
 * Handles subscription product details on the intro screen. For each product the billing helper
 * reports as subscribed, it records the product id, flags a pending request, stores the id and
 * lets the activity update its subscription status. For products with a free trial it also parses
 * the trial and billing period strings into localized unit labels. Premium status is synced in
 * finally, so the sync runs after an empty list, an exception or a billing error alike.
 */
package app.listeners

import com.talrivo.R
import com.talrivo.activities.IntroActivity
import com.talrivo.iab.SkuDetails
import app.asset.AppConstants
import billing.BillingManager

class IntroSkuTrialListener(private val activity: IntroActivity) : BillingManager.BillingListener {

    override fun onSkuDetailsLoaded(skuDetails: List<SkuDetails>?) {
        try {
            if (skuDetails == null || skuDetails.isEmpty()) return
            for (sku in skuDetails) {
                val skuDetailsList = skuDetails as java.util.ArrayList<SkuDetails>
                // A null billing helper throws here; the catch prints it and the finally block
                // still syncs.
                if (activity.billingHelper!!.isSubscribed(sku.productId)) {
                    activity.selectedLanguage = sku.productId
                    activity.pendingRequest = true
                    activity.storeUserData.setString(AppConstants.PREMIUM_SKUID, activity.selectedLanguage)
                    activity.updateSubscriptionStatus(sku, activity.billingHelper!!)
                }
                if (sku.hasFreeTrial) {
                    // Every character other than a digit or a dot is stripped, so a period string
                    // "P3D" yields "3".
                    val trialPeriod = sku.subscriptionFreeTrialPeriod.replace("[^\\d.]".toRegex(), "")
                    // The unit letter is read at index 2 and the count at index 1, so "P3D" gives
                    // unit d and count 3. A string shorter than three characters throws, which
                    // ends the loop through the catch.
                    val period = sku.subscriptionFreeTrialPeriod.toCharArray()[2].toString()
                    val months = sku.subscriptionFreeTrialPeriod.toCharArray()[1].toString()
                    var trialPeriodUnits = ""
                    trialPeriodUnits = if (period.equals("y", ignoreCase = true)) activity.getString(R.string.trial_period_text_yearly)
                    else if (period.equals("m", ignoreCase = true)) activity.getString(R.string.trial_period_text_monthly)
                    else if (period.equals("w", ignoreCase = true)) {
                        val weeks = months.toInt()
                        activity.getString(R.string.trial_period_text_daily)
                    } else if (period.equals("d", ignoreCase = true)) activity.getString(R.string.trial_period_text_daily)
                    else activity.getString(R.string.trial_period_text)
                    // The billing period is read the same way at index 2; for example "P1M"
                    // selects the monthly label.
                    val subscribeUnits = sku.subscriptionPeriod.toCharArray()[2].toString()
                    var subscribePeriodUnit = ""
                    subscribePeriodUnit = if (subscribeUnits.equals("y", ignoreCase = true)) activity.getString(R.string.trial_period_text_yearly)
                    else if (subscribeUnits.equals("m", ignoreCase = true)) activity.getString(R.string.trial_period_text_monthly)
                    else if (subscribeUnits.equals("w", ignoreCase = true)) activity.getString(R.string.weekly)
                    else if (subscribeUnits.equals("d", ignoreCase = true)) activity.getString(R.string.trial_period_text_daily)
                    else activity.getString(R.string.trial_period_text)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            IntroActivity.syncPremiumStatus(activity)
        }
    }

    override fun onBillingError(errorMessage: String?) {
        IntroActivity.syncPremiumStatus(activity)
    }
}
