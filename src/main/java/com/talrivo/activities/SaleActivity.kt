/*
 * Shows a discounted subscription offer with a monthly and a yearly plan, keeps it in step with
 * billing and connectivity, and records a completed purchase. onCreate inflates the layout, starts
 * the badges blinking, wires click handlers, loads an optional background image, registers a
 * restore-purchase receiver and a connectivity listener, and builds the policy link text. onStart
 * then hands BillingListener to initBilling, whose callbacks reload owned purchases; a finished
 * purchase is saved in storeUserData, broadcast, uploaded by PurchaseUploadTask and ends the
 * activity. updateSaleDisplay fills one plan's card from skuDetailsList and originalSkuDetails,
 * and onStateChanged switches it to an offline layout. Views are looked up through findCachedView,
 * which memoizes findViewById results.
 */
package com.talrivo.activities

import com.talrivo.utils.CoroutineAsyncTask
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import app.asset.PurchaseEvents
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.iab.PurchaseInfo
import com.talrivo.iab.SkuDetails
import com.talrivo.retrofit.RetrofitHelper
import app.asset.AnimationHelper
import app.asset.AppConstants
import app.asset.MediaUrls
import app.asset.UiHelpers
import listeners.DeferredAction
import app.listeners.MenuClickListener
import app.listeners.NavClickListener
import app.listeners.NavigationClickListener
import app.listeners.SaleBillingLoader
import app.listeners.ScreenClickListener
import app.listeners.ViewClickListener
import app.network.NetworkStateManager
import tasks.LinkTextRunnable
import callback.StateListener
import billing.BillingManager
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * Implements StateListener so NetworkStateManager can push connectivity changes into
 * onStateChanged. The listener and the broadcast receiver are both set up in onCreate and removed
 * in onDestroy, so the two methods must stay paired if either registration moves.
 */
class SaleActivity : BaseShareActivity(), StateListener {
    /**
     * Holds the NetworkStateManager singleton taken in onCreate; it is null before then, which is
     * why onDestroy checks it before removing this listener.
     */
    var billingClient: NetworkStateManager? = null
    /**
     * Last connectivity state seen by onStateChanged. Because it starts at true, a first report of
     * online changes nothing, while a first report of offline switches the card to the offline
     * layout.
     */
    var isOnline = true
    /**
     * Activity reference from the base class, used as the Context for ConnectivityManager lookups,
     * Glide requests and link setup.
     */
    val mContext: AppCompatActivity get() = activity
    /**
     * Memo of view id to view for findCachedView; entries are never removed, so every cached view
     * stays referenced for the life of the activity.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    // SKU data: index 0 = monthly, 1 = yearly
    var skuDetailsList: ArrayList<SkuDetails>? = ArrayList()
    /**
     * Alias of skuDetailsList: reading or writing either one reaches the same list that
     * updateSaleDisplay indexes by plan.
     */
    var skuDetails: ArrayList<SkuDetails>?
        get() = skuDetailsList
        set(value) { skuDetailsList = value }
    /**
     * Undiscounted SKU data indexed like skuDetailsList; its priceText at the same index is shown
     * struck through beside the sale price, so it must hold at least as many entries as the index
     * used, or the lookup throws into updateSaleDisplay's catch.
     */
    var originalSkuDetails: ArrayList<SkuDetails>? = ArrayList()

    // Purchase receiver: reloads owned purchases when a restore-purchase check is broadcast
    val purchaseReceiver = PurchaseReceiver()

    // BillingManager.BillingCallback: reacts to billing setup and finished purchases
    var billingListener: BillingManager.BillingCallback = BillingListener()

    /**
     * Receives the restore-purchase broadcast and reloads the owned purchases.
     */
    inner class PurchaseReceiver : BroadcastReceiver() {
        // Reacts only to ACTION_CHECK_RESTORE_PURCHASE and only when billing is already
        // initialized; in every other case the broadcast is dropped and nothing retries it.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                val action = intent.action
                if (action == AppConstants.ACTION_CHECK_RESTORE_PURCHASE) {
                    if (billingManager != null) {
                        if (billingManager!!.isInitialized()) {
                            billingManager!!.loadOwnedPurchases(object : BillingManager.BillingCallback2 {
                                override fun onSuccess() {
                                    Snackbar.make(
                                        findCachedView(R.id.consContainer) as ConstraintLayout,
                                        getString(R.string.no_internet),
                                        Snackbar.LENGTH_LONG
                                    ).show()
                                }

                                override fun onFailure() {
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * BillingManager.BillingCallback: called when billing is ready and when a purchase finished.
     * A finished purchase is saved, reported and closes the activity.
     */
    inner class BillingListener : BillingManager.BillingCallback {
        override fun onPurchaseHistoryRestored() {
        }

        /**
         * Runs after a purchase. It first reloads owned purchases so billing state includes the
         * new item, and only in that reload's success callback does it upload, persist, broadcast
         * and close; a failed reload leaves the activity open and stores nothing.
         */
        override fun onProductPurchased(productId: String, info: PurchaseInfo?) {
            if (billingManager != null) {
                if (billingManager!!.isInitialized()) {
                    billingManager!!.loadOwnedPurchases(object :
                        BillingManager.BillingCallback2 {
                        override fun onFailure() {
                        }

                        override fun onSuccess() {
                            try {
                                if (info != null) {
                                    // Starts the upload in the background before the premium flag
                                    // is written; it is skipped when info is null.
                                    PurchaseUploadTask(info).execute()
                                }

                                // Marks the user premium and remembers the SKU. If info is null,
                                // info!! on the next line throws, the catch prints it, ORDER_ID is
                                // not written and finish is skipped, yet these two values stay
                                // stored.
                                storeUserData.setBoolean(AppConstants.IS_PREMIUM_PURCHASED, true)
                                storeUserData.setString(AppConstants.PREMIUM_SKUID, productId)
                                val orderId = info!!.purchaseData.orderId
                                storeUserData.setString("ORDER_ID", orderId)

                                // Broadcast with only the IS_PREMIUM_PURCHASED action set, for
                                // other components that listen for premium changes.
                                val updateIntent = Intent()
                                updateIntent.action = AppConstants.IS_PREMIUM_PURCHASED
                                sendBroadcast(updateIntent)

                                // Looks the purchased SKU up again so the logged purchase carries
                                // its price; only the first returned entry's priceValue is used,
                                // and a null or empty result logs nothing. ANDROID_DEVICE_TOKEN
                                // must be stored, or the !! inside the callback throws.
                                if (billingManager != null && billingManager!!.isInitialized()) {
                                    billingManager!!.getSubscriptionDetails(object :
                                        BillingManager.BillingListener {
                                        override fun onSkuDetailsLoaded(newSkuDetails: List<SkuDetails>?) {
                                            if (newSkuDetails != null && newSkuDetails.size > 0)
                                                PurchaseEvents.logPurchase(
                                                    productId,
                                                    storeUserData.getString(AppConstants.ANDROID_DEVICE_TOKEN)!!,
                                                    productId,
                                                    newSkuDetails[0].priceValue.toString(),
                                                    null
                                                )
                                        }

                                        override fun onBillingError(error: String?) {}
                                    }, productId)
                                }
                                // to track which screen was used to purchase.
                                if (updateIntent.extras != null && updateIntent.extras!!.containsKey(AppConstants.FROM_WHERE_TO_PURCHASE)) {
                                    val token =
                                        storeUserData.getString(AppConstants.ANDROID_DEVICE_TOKEN)!!
                                    val entryPointName =
                                        updateIntent.extras!!.getString(AppConstants.FROM_WHERE_TO_PURCHASE)!!
                                    val whereToPurchase = entryPointName + productId

                                    try {
                                        val bundle2 = Bundle()
                                        bundle2.putString("android_device_token", token)

                                        MyApplication.instance.firebaseAnalytics.logEvent(whereToPurchase, bundle2)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }

                                // Closes the sale screen once the purchase is stored and
                                // broadcast; any exception earlier in this block jumps to the
                                // catch and leaves the screen open.
                                finish()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
                }
            }
        }

        /**
         * Called once billing is ready: reloads owned purchases and, after that succeeds and the
         * device reports an active connected network, loads them a second time with
         * SaleBillingLoader(this) as the callback.
         */
        override fun onBillingInitialized() {
            if (billingManager != null) {
                if (billingManager!!.isInitialized()) {
                    billingManager!!.loadOwnedPurchases(object : BillingManager.BillingCallback2 {
                        override fun onFailure() {
                        }

                        override fun onSuccess() {
                            val context = mContext
                            var isConnected = false
                            try {
                                // Any exception while reading the network state leaves isConnected
                                // false, so the second load is skipped.
                                val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                if (manager.activeNetworkInfo != null) {
                                    val activeNetworkInfo = manager.activeNetworkInfo
                                    if (activeNetworkInfo!!.isConnected) {
                                        isConnected = true
                                    }
                                }
                            } catch (e: Exception) {
                            }

                            if (isConnected) {
                                try {
                                    if (billingManager != null && billingManager!!.isInitialized()) {
                                        billingManager!!.loadOwnedPurchases(
                                            SaleBillingLoader(this@SaleActivity)
                                        )
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    })
                }
            }
        }

        override fun onBillingError() {
        }
    }

    /**
     * Posts DeferredAction(0, this) to run about one second later on the Handler of the calling
     * thread; the offline branch of updateSaleDisplay calls this as its last step.
     */
    fun scheduleDelayedUpdate() {
        try {
            Handler().postDelayed(DeferredAction(0, this), 1000L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops any running animation on the view and sets it to GONE, so it no longer takes layout
     * space; exceptions are only printed.
     */
    fun fadeInAnim(view: View) {
        try {
            view.clearAnimation()
            view.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Calls findViewById only on the first request for an id and stores non-null results. A
     * missing id returns null each time and is looked up again on the next call, so a call made
     * before setContentView does not poison the cache.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun reset() {
    }

    /**
     * A report equal to isOnline is ignored. Going online dismisses any shown Snackbar, hides the
     * offline banner and then asks ConnectivityManager again; only if that shows no connected
     * network does it still switch to the offline layout. Going offline always shows the offline
     * layout through updateSaleDisplay(500).
     */
    override fun onStateChanged(connected: Boolean) {
        /* To ensure same value does not get to be updated */
        if (isOnline != connected) {
            isOnline = connected
            // Starts as connected and is cleared when the active network is missing, is not
            // connected, or the lookup throws.
            var isConnected = true
            if (connected) {
                if (snackbar != null && snackbar!!.isShown) {
                    snackbar!!.dismiss()
                }

                // snackBarNoInternet must exist in the layout; a missing view makes the !! throw
                // here.
                findCachedView(R.id.snackBarNoInternet)!!.visibility = View.GONE
                val context = mContext
                try {
                    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (manager.activeNetworkInfo != null) {
                        val activeNetworkInfo = manager.activeNetworkInfo
                        if (!activeNetworkInfo!!.isConnected) {
                            isConnected = false
                        }
                    } else {
                        isConnected = false
                    }
                } catch (e: Exception) {
                    isConnected = false
                }

                if (!isConnected)
                    updateSaleDisplay(500)
            } else if (!connected)
                updateSaleDisplay(500)
        }
    }

    /**
     * helper to update the ui for every sku detail; 500 shows the offline state.
     */
    fun updateSaleDisplay(index: Int) {
        // Fills the sale card for one plan: 0 is monthly, 1 is yearly and 500 is the offline
        // placeholder; other indexes update no views. Nothing changes while the SKU list is empty
        // or billing is not initialized. Every exception, such as an index past the end of either
        // SKU list or a failed view cast, is caught and printed, so the card can be left half
        // updated.
        try {
            // Offline layout: both plans get the no-trial text and a zero price, shown as 0/
            // followed by the month or year string, the badge views go to AnimationHelper.hideView
            // and the yearly money icon is selected.
            if (index == 500) {
                val defView = getString(R.string.no_free_trial)

                // for months
                (findCachedView(R.id.textViewMonth1Sale) as AppCompatTextView).visibility =
                    View.GONE
                (findCachedView(R.id.textViewMonth1Sale) as AppCompatTextView).text = defView
                (findCachedView(R.id.textViewMonth2Sale) as AppCompatTextView).text =
                    "0/" + getString(R.string.txt_month)

                AnimationHelper.hideView(
                    findCachedView(R.id.viewProMonthTitleSale)!!
                )
                AnimationHelper.hideView(
                    findCachedView(R.id.viewProMonthContentSale)!!
                )

                AnimationHelper.showTextView(
                    findCachedView(R.id.textViewMonth1Sale) as AppCompatTextView
                )
                AnimationHelper.showTextView(
                    findCachedView(R.id.textViewMonth2Sale) as AppCompatTextView
                )

                // for years
                (findCachedView(R.id.textViewAnnual1Sale) as AppCompatTextView).visibility =
                    View.VISIBLE
                (findCachedView(R.id.textViewAnnual1Sale) as AppCompatTextView).text = defView
                (findCachedView(R.id.textViewAnnual2Sale) as AppCompatTextView).text =
                    "0/" + getString(R.string.txt_year)

                (findCachedView(R.id.imgMoneyMonth) as ImageView).isSelected = false
                (findCachedView(R.id.imgMoneyYear) as ImageView).isSelected = true

                AnimationHelper.hideView(
                    findCachedView(R.id.viewProMonthTitleSaleYear)!!
                )
                AnimationHelper.hideView(
                    findCachedView(R.id.viewProMonthContentSaleYear)!!
                )

                AnimationHelper.showTextView(
                    findCachedView(R.id.textViewAnnual1Sale) as AppCompatTextView
                )
                AnimationHelper.showTextView(
                    findCachedView(R.id.textViewAnnual2Sale) as AppCompatTextView
                )

                // Runs the deferred action one second after the offline layout is set.
                scheduleDelayedUpdate()
            } else {
                // Renewal dates use this pattern in the default locale: abbreviated month,
                // two-digit day and four-digit year.
                val format: DateFormat = SimpleDateFormat("MMM dd, yyyy")

                if (skuDetailsList == null || skuDetailsList!!.size == 0)
                    return
                if (billingManager != null) {
                    if (billingManager!!.isInitialized()) {
                        // Subscribed plans show their title and a renewal date; plans not
                        // subscribed show the struck-through original price beside the sale price.
                        if (billingManager!!.isSubscribed(skuDetailsList!![index].productId)) {
                            val details =
                                billingManager!!.getSubscriptionPurchaseInfo(skuDetailsList!![index].productId)
                            val instance = Calendar.getInstance()
                            // The renewal date starts at the purchase time; a null purchase info
                            // makes details!! throw into the outer catch.
                            instance.time = details!!.purchaseData.purchaseTime

                            // period strings look like "P1M": the unit letter sits at index 2
                            if (skuDetailsList!![index].haveTrialPeriod) {
                                val freeTrialPeriod = skuDetailsList!![index].subscriptionFreeTrialPeriod
                                // Removes every character that is not a digit or a dot, so a trial
                                // of P3D leaves 3, which toInt turns into the amount.
                                val trialAmountStr = Regex("[^\\d.]").replace(freeTrialPeriod, "")
                                val freeTrialPeriod2 = skuDetailsList!![index].subscriptionFreeTrialPeriod
                                // The unit is read as the third character. Trial P1W adds 1 week;
                                // P3D falls to the last branch and adds 1 + 3 = 4 days; year and
                                // month trials also add one extra unit, so P1M adds 2 months.
                                val trialUnit = freeTrialPeriod2.toCharArray()[2].toString()
                                if (trialUnit.equals("y", true)) {
                                    // Calendar is lenient by default, so a month or day pushed
                                    // past its range rolls over into the next year or month when
                                    // the time is read.
                                    instance.set(Calendar.YEAR, instance.get(Calendar.YEAR) + 1 + trialAmountStr.toInt())
                                } else if (trialUnit.equals("m", true)) {
                                    instance.set(Calendar.MONTH, instance.get(Calendar.MONTH) + 1 + trialAmountStr.toInt())
                                } else if (trialUnit.equals("w", true)) {
                                    instance.set(Calendar.WEEK_OF_YEAR, instance.get(Calendar.WEEK_OF_YEAR) + trialAmountStr.toInt())
                                } else {
                                    instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH) + 1 + trialAmountStr.toInt())
                                }
                            }

                            // The billing period is then added on top of any trial: P1M moves the
                            // date one month, P1Y one year, and a unit other than Y, M or W is
                            // treated as days.
                            val subscriptionPeriod = skuDetailsList!![index].subscriptionPeriod
                            val periodAmountStr = Regex("[^\\d.]").replace(subscriptionPeriod, "")
                            val subscriptionPeriod2 = skuDetailsList!![index].subscriptionPeriod
                            val periodUnit = subscriptionPeriod2.toCharArray()[2].toString()
                            if (periodUnit.equals("y", true)) {
                                instance.set(Calendar.YEAR, instance.get(Calendar.YEAR) + periodAmountStr.toInt())
                            } else if (periodUnit.equals("m", true)) {
                                instance.set(Calendar.MONTH, instance.get(Calendar.MONTH) + periodAmountStr.toInt())
                            } else if (periodUnit.equals("w", true)) {
                                instance.set(Calendar.WEEK_OF_YEAR, instance.get(Calendar.WEEK_OF_YEAR) + periodAmountStr.toInt())
                            } else {
                                instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH) + periodAmountStr.toInt())
                            }

                            // Index 1 marks the current-plan layout selected and writes into the
                            // annual text views; index 0 selects the upgrade layout and writes
                            // into the monthly views.
                            if (index != 0) {
                                if (index == 1) {
                                    (findCachedView(R.id.consUpgradelayoutMonth) as ConstraintLayout).isSelected = false
                                    (findCachedView(R.id.consUpCurrentlayoutMonth) as ConstraintLayout).isSelected = true
                                    val view = findCachedView(R.id.textViewAnnual1Sale) as AppCompatTextView
                                    val title = skuDetailsList!![index].title
                                    val title2 = skuDetailsList!![index].title
                                    // The title is cut before its first opening parenthesis and
                                    // trimmed, so Pro Yearly (App) becomes Pro Yearly; a title
                                    // with no parenthesis gives indexOf -1, substring throws and
                                    // the outer catch prints it.
                                    view.text = title.substring(0, title2.indexOf("(")).trim()
                                    (findCachedView(R.id.textViewAnnual2Sale) as AppCompatTextView).text =
                                        getString(R.string.txt_renew_on) + " " + format.format(instance.time)
                                }
                            } else {
                                (findCachedView(R.id.consUpgradelayoutMonth) as ConstraintLayout).isSelected = true
                                (findCachedView(R.id.consUpCurrentlayoutMonth) as ConstraintLayout).isSelected = false
                                val view = findCachedView(R.id.textViewMonth1Sale) as AppCompatTextView
                                val title = skuDetailsList!![index].title
                                val title2 = skuDetailsList!![index].title
                                view.text = title.substring(0, title2.indexOf("(")).trim()
                                (findCachedView(R.id.textViewMonth2Sale) as AppCompatTextView).text =
                                    getString(R.string.txt_renew_on) + " " + format.format(instance.time)
                            }
                        } else {
                            getString(R.string.no_free_trial)

                            // check for trial period if any
                            if (skuDetailsList!![index].haveTrialPeriod) {
                                val freeTrialPeriod = skuDetailsList!![index].subscriptionFreeTrialPeriod
                                Regex("[^\\d.]").replace(freeTrialPeriod, "")
                                val freeTrialPeriod2 = skuDetailsList!![index].subscriptionFreeTrialPeriod
                                val trialUnit = freeTrialPeriod2.toCharArray()[2].toString()
                                if (trialUnit.equals("y", true)) getString(R.string.txt_off__from_first_year)
                                else if (trialUnit.equals("m", true)) getString(R.string.txt_off__from_first_month)
                                else if (trialUnit.equals("w", true)) getString(R.string.txt_off__from_first_week)
                                else if (trialUnit.equals("d", true)) getString(R.string.txt_off__from_first_day)
                                else getString(R.string.no_free_trial)
                            }

                            // Not subscribed: the first text view gets the original price with
                            // strike-through paint added and the second gets the sale price per
                            // period; the matching money icon is selected, the other two cleared,
                            // the badge views go to hideView and the texts to showTextView.
                            if (index != 0) {
                                if (index == 1) {
                                    // for years
                                    (findCachedView(R.id.textViewAnnual1Sale) as AppCompatTextView).paintFlags =
                                        (findCachedView(R.id.textViewAnnual1Sale) as AppCompatTextView).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                    (findCachedView(R.id.textViewAnnual1Sale) as AppCompatTextView).visibility =
                                        View.VISIBLE
                                    (findCachedView(R.id.textViewAnnual1Sale) as AppCompatTextView).text =
                                        originalSkuDetails!![index].priceText
                                    (findCachedView(R.id.textViewAnnual2Sale) as AppCompatTextView).text =
                                        skuDetailsList!![index].priceText + "/" + getString(R.string.txt_year)

                                    (findCachedView(R.id.imgMoneyMonth) as ImageView).isSelected = false
                                    (findCachedView(R.id.imgMoneyLifetime) as ImageView).isSelected = false
                                    (findCachedView(R.id.imgMoneyYear) as ImageView).isSelected = true

                                    AnimationHelper.hideView(
                                        findCachedView(R.id.viewProMonthTitleSaleYear)!!
                                    )
                                    AnimationHelper.hideView(
                                        findCachedView(R.id.viewProMonthContentSaleYear)!!
                                    )

                                    AnimationHelper.showTextView(
                                        findCachedView(R.id.textViewAnnual1Sale) as AppCompatTextView
                                    )
                                    AnimationHelper.showTextView(
                                        findCachedView(R.id.textViewAnnual2Sale) as AppCompatTextView
                                    )
                                }
                            } else {
                                // for months
                                (findCachedView(R.id.textViewMonth1Sale) as AppCompatTextView).paintFlags =
                                    (findCachedView(R.id.textViewMonth1Sale) as AppCompatTextView).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                (findCachedView(R.id.textViewMonth1Sale) as AppCompatTextView).visibility =
                                    View.VISIBLE
                                (findCachedView(R.id.textViewMonth1Sale) as AppCompatTextView).text =
                                    originalSkuDetails!![index].priceText
                                (findCachedView(R.id.textViewMonth2Sale) as AppCompatTextView).text =
                                    skuDetailsList!![index].priceText + "/" + getString(R.string.txt_month)

                                (findCachedView(R.id.imgMoneyMonth) as ImageView).isSelected = true
                                (findCachedView(R.id.imgMoneyLifetime) as ImageView).isSelected = false
                                (findCachedView(R.id.imgMoneyYear) as ImageView).isSelected = false

                                AnimationHelper.hideView(
                                    findCachedView(R.id.viewProMonthTitleSale)!!
                                )
                                AnimationHelper.hideView(
                                    findCachedView(R.id.viewProMonthContentSale)!!
                                )

                                AnimationHelper.showTextView(
                                    findCachedView(R.id.textViewMonth1Sale) as AppCompatTextView
                                )
                                AnimationHelper.showTextView(
                                    findCachedView(R.id.textViewMonth2Sale) as AppCompatTextView
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * setContentView must come first because every findCachedView call below needs the inflated
     * layout; the receiver registered here and the listener added to billingClient are both undone
     * in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sale)

        billingClient = NetworkStateManager.getInstance()

        // To make the text blink!!
        AnimationHelper.blinkAlpha(
            findCachedView(R.id.viewProMonthTitleSale)!!
        )
        AnimationHelper.blinkAlpha(
            findCachedView(R.id.viewProMonthContentSale)!!
        )

        // To make the text blink!!
        AnimationHelper.blinkAlpha(
            findCachedView(R.id.viewProMonthTitleSaleYear)!!
        )
        AnimationHelper.blinkAlpha(
            findCachedView(R.id.viewProMonthContentSaleYear)!!
        )

        // To make the text blink!!
        AnimationHelper.blinkAlpha(
            findCachedView(R.id.viewProLifetimeTitleSale)!!
        )
        AnimationHelper.blinkAlpha(
            findCachedView(R.id.viewProLifetimeContentSale)!!
        )
        // From here on onStateChanged may be called; isOnline is still true, so only an offline
        // report has any effect.
        billingClient!!.addListener(this)

        val toolbar = findCachedView(R.id.saleToolBar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        (findCachedView(R.id.img_back_Sale) as AppCompatImageView).setOnClickListener(
            NavigationClickListener(this, 3)
        )

        // Visibility applied to txtPurSale; it switches to GONE when no link template is built.
        var visibility = View.VISIBLE

        /* Update Layout */
        try {

            /* All three button */
            (findCachedView(R.id.consUpgradelayoutMonth) as ConstraintLayout).isSelected =
                false
            (findCachedView(R.id.consProMonthSale) as ConstraintLayout).isSelected =
                false
            (findCachedView(R.id.consUpCurrentlayoutMonth) as ConstraintLayout).isSelected =
                true

            (findCachedView(R.id.consUpgradelayoutMonth) as ConstraintLayout)
                .setOnClickListener(NavClickListener(1, this))
            (findCachedView(R.id.consProMonthSale) as ConstraintLayout)
                .setOnClickListener(
                    MenuClickListener(1, this)
                )

            (findCachedView(R.id.consUpCurrentlayoutMonth) as ConstraintLayout)
                .setOnClickListener(ScreenClickListener(this, 0))

            (findCachedView(R.id.btnCancel) as AppCompatButton).setOnClickListener(
                ViewClickListener(this, 0)
            )

            // Background art is optional: without saleAds or its pro_image, imgSaleBg keeps what
            // the layout gives it.
            val adLoad = MyApplication.instance.saleAds
            if (adLoad != null && adLoad.pro_image != null) {
                // full image with a low resolution thumbnail
                Glide.with(mContext)
                    .load(MediaUrls.imageUrl(adLoad.pro_image!!, false))
                    .thumbnail(Glide.with(mContext).load(MediaUrls.imageUrl(adLoad.pro_image!!, true)))
                    .apply((RequestOptions().centerCrop() as RequestOptions).dontTransform())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(findCachedView(R.id.imgSaleBg) as ImageView)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Listens for restore-purchase checks while the activity exists; onDestroy unregisters it.
        val filter2 = IntentFilter()
        filter2.addAction(AppConstants.ACTION_CHECK_RESTORE_PURCHASE)
        registerReceiver(purchaseReceiver, filter2)

        // Setup state decides how many arguments the link template receives below.
        val isSetupPending = !MyApplication.instance.isSetupDone

        // POLICY_URL and PRO_PRIVACY_URL must be stored as non-null strings, or the !! throws and
        // onCreate fails; an empty string counts as not available.
        val isPremiumPolicyAvailable =
            storeUserData.getString(AppConstants.POLICY_URL)!!.length > 0
        val isPremiumPrivacyAvailable =
            storeUserData.getString(AppConstants.PRO_PRIVACY_URL)!!.length > 0

        val htmlText = BaseShareActivity.buildLinksHtml(
            isSetupPending,
            isPremiumPolicyAvailable,
            isPremiumPrivacyAvailable,
            false
        )

        val privacyUrl = storeUserData.getString(AppConstants.PRO_PRIVACY_URL)
        val countryCode = storeUserData.getString(AppConstants.COUNTRY_CODE)!!
            .lowercase(Locale.getDefault())

        // Fallback link made of the privacy value and the lowercased country code joined by a
        // hyphen, for example abc with country IN gives abc-in; the same string also goes to
        // LinkTextRunnable.
        val labelHref = privacyUrl + "-" + countryCode

        val txtPurSale = findCachedView(R.id.txtPurSale) as TextView
        // An empty template hides txtPurSale. Otherwise, with setup done the template gets the
        // policy link and the fallback; with setup pending it gets an empty first argument before
        // them. An empty POLICY_URL is replaced by labelHref in both cases.
        if (htmlText.length > 0) {
            val context = mContext
            val textView = findCachedView(R.id.txtPurSale) as TextView
            val linksText: String
            if (MyApplication.instance.isSetupDone) {
                val policyUrl = if (storeUserData.getString(AppConstants.POLICY_URL)!!.length > 0)
                    storeUserData.getString(AppConstants.POLICY_URL)!!
                else
                    labelHref
                linksText = String.format(htmlText, policyUrl, labelHref)
            } else {
                val policyUrl = if (storeUserData.getString(AppConstants.POLICY_URL)!!.length > 0)
                    storeUserData.getString(AppConstants.POLICY_URL)!!
                else
                    labelHref
                linksText = String.format(htmlText, "", policyUrl, labelHref)
            }
            UiHelpers.CommonUtils.setHtmlLinks(context, textView, linksText)
        } else {
            visibility = View.GONE
        }
        txtPurSale.visibility = visibility

        (findCachedView(R.id.txtPurSale) as TextView).post(
            LinkTextRunnable(1, this, labelHref)
        )
    }

    /**
     * Undoes onCreate's registrations before the base teardown; unregisterReceiver throws if
     * onCreate never reached registerReceiver.
     */
    override fun onDestroy() {
        unregisterReceiver(purchaseReceiver)

        if (billingClient != null) {
            billingClient!!.removeListener(this)
        }

        super.onDestroy()
    }

    /**
     * The toolbar home arrow acts like Back; the item still goes to the base handler, whose result
     * is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * initBilling receives billingListener on every start, so its callbacks drive the purchase
     * reloads handled above.
     */
    override fun onStart() {
        super.onStart()
        initBilling(this, billingListener)
    }

    /**
     * Sends one purchase to the server: the request map starts from the RetrofitHelper headers,
     * adds purchase_only=1, a purchase_data JSON string and a pro flag, and is passed to
     * otherViewModel.syncAlUserDetails off the main thread. Failures are printed and the task
     * always returns null.
     */
    inner class PurchaseUploadTask(val purchaseInfo: PurchaseInfo) :
        CoroutineAsyncTask<Void, Void, Void?>() {
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                /* Set Params */
                val param = RetrofitHelper().buildHeaders()
                param["purchase_only"] = "1"

                /* Add Reference */
                val purchaseJsonObject = JSONObject()
                val jsonArray = JSONArray()
                // The subscriptions array holds one entry with product_id, order_id, purchase_time
                // and auto_renew when purchaseData is present, and is empty otherwise.
                if (purchaseInfo.purchaseData != null) {
                    val jsonObject1 = JSONObject()
                    jsonObject1.put("product_id", purchaseInfo.purchaseData.productId)
                    jsonObject1.put("order_id", purchaseInfo.purchaseData.orderId)
                    // purchase_time is sent as epoch milliseconds taken from the purchase Date.
                    jsonObject1.put(
                        "purchase_time",
                        purchaseInfo.purchaseData.purchaseTime.time
                    )
                    jsonObject1.put("auto_renew", purchaseInfo.purchaseData.autoRenewing)
                    jsonArray.put(jsonObject1)
                }
                purchaseJsonObject.put("subscriptions", jsonArray)
                param["purchase_data"] = purchaseJsonObject.toString()

                // pro is 1 once app setup is done and 0 otherwise.
                if (MyApplication.instance.isSetupDone)
                    param["pro"] = "1"
                else
                    param["pro"] = "0"

                otherViewModel.syncAlUserDetails(param)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
        const val DEFAULT_STATE = 0
    }
}
