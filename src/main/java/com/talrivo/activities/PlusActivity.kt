/*
 * Builds the plan screen with the yearly plan selected, and connects billing in onStart with
 * billingCallback. Once setup succeeds, the owned purchases load into PlusCallback, and the
 * companion's functions request the lifetime and subscription details and keep them per plan. A
 * finished purchase sets pendingRequest, stores the product id and saves the premium state, which
 * closes the screen. Purchases launch through billingHelper with "inapp" or "subs" as the type.
 */
package com.talrivo.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import app.asset.AppConstants
import app.listeners.ActivityClickListener
import app.listeners.MenuClickListener2
import app.listeners.PlusCallback
import app.listeners.PlusInitListener
import app.listeners.PlusSkuListener
import app.listeners.PurchasePolicyRunnable
import app.tasks4.DeferredAction
import billing.BillingManager
import com.talrivo.R
import com.talrivo.iab.PurchaseInfo
import com.talrivo.iab.SkuDetails

/**
 * The paywall: the yearly, monthly and lifetime plans from the store, the purchase of the chosen
 * one, and the owned purchases restored on entry. FROM_WHERE_TO_PURCHASE (or PURCHASE_SOURCE_KEY)
 * tells where the user came from.
 */
class PlusActivity : BaseShareActivity() {
    /**
     * These three are filled by applySkuDetails from the store's answers, and stay null until
     * then.
     */
    var lifetimeSkuDetails: SkuDetails? = null
    var monthlySkuDetails: SkuDetails? = null
    var yearlySkuDetails: SkuDetails? = null
    /**
     * Filled by findViewCached. A missing id is not kept, so it is looked up again on the next
     * call.
     */
    private val viewCache = HashMap<Int, View>()

    /** The plan the purchase button buys: "sub.yearly", "sub.monthly" or "prod.lifetime". */
    var selectedPlan = "sub.yearly"

    /**
     * Setup starts the owned-purchases load. Errors and restore notices are ignored here.
     */
    val billingCallback: BillingManager.BillingCallback = object : BillingManager.BillingCallback {
        override fun onBillingInitialized() {
            billingHelper?.loadOwnedPurchases(PlusCallback(this@PlusActivity))
        }

        override fun onBillingError() {}

        override fun onPurchaseHistoryRestored() {}

        override fun onProductPurchased(productId: String, info: PurchaseInfo?) {
            // Any finished purchase counts as premium. selectedLanguage also receives the product
            // id.
            pendingRequest = true
            selectedLanguage = productId
            storeUserData.putString(AppConstants.PREMIUM_SKUID, productId)
            // With showLoading false and pendingRequest just set to true, savePremiumState stores
            // the flag, broadcasts if it changed, and finishes the screen.
            savePremiumState(this@PlusActivity, false)
        }
    }

    fun findViewCached(id: Int): View? = viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    fun findCachedViewById(id: Int): View? = findViewCached(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plus)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<ConstraintLayout>(R.id.yearly).setOnClickListener(ActivityClickListener(2, this))
        findViewById<ConstraintLayout>(R.id.lifetime).setOnClickListener { selectPlan("prod.lifetime") }
        findViewById<View>(R.id.btnGoPremium)?.setOnClickListener(MenuClickListener2(this, 1))
        // Applies the default plan, so the yearly row starts out selected.
        selectPlan(selectedPlan)
        val policyUrl = storeUserData.getString(AppConstants.PRO_PRIVACY_URL)
        // Posted so that the policy text is set up once the text view is attached.
        findViewById<TextView>(R.id.txtPur).post(PurchasePolicyRunnable(this, policyUrl))
        // When offline at creation, DeferredAction code 4 runs 300 ms later on the no-internet
        // snackbar view. Nothing is scheduled when online.
        if (!isConnected()) findViewCached(R.id.snackBarNoInternet)?.postDelayed(DeferredAction(4, this), 300)
    }

    override fun onStart() {
        super.onStart()
        initBilling(this, billingCallback)
    }

    fun isConnected(): Boolean = app.asset.UiHelpers.CommonUtils.isNetworkConnected(this)

    /** Marks the chosen plan as selected; the purchase button buys it. */
    fun selectPlan(sku: String) {
        // Only the yearly and lifetime rows show a selected state, so choosing "sub.monthly"
        // clears both.
        selectedPlan = sku
        findViewById<ConstraintLayout>(R.id.yearly).isSelected = sku == "sub.yearly"
        findViewById<ConstraintLayout>(R.id.lifetime).isSelected = sku == "prod.lifetime"
    }

    /** Buys a one-time product. */
    fun launchInAppPurchase(sku: String) {
        // Does nothing, with no message, when billingHelper is null or not ready. "inapp" is the
        // store's one-time product type.
        val helper = billingHelper ?: return
        if (helper.isReady()) helper.purchase(this, sku, "inapp")
    }

    /** Buys a subscription. */
    fun launchPurchaseFlow(sku: String) {
        // Same guard as launchInAppPurchase. "subs" is the store's subscription type.
        val helper = billingHelper ?: return
        if (helper.isReady()) helper.purchase(this, sku, "subs")
    }

    companion object Defaults {
        const val DEFAULT_FLAG = 0
        /** Read by the Java click helpers as PlusActivity.Companion. */
        const val Companion = 0

        /** Keeps a listed product's details for its plan. */
        @JvmStatic
        fun applySkuDetails(activity: PlusActivity, details: SkuDetails) {
            // Any id other than the two subscriptions lands in lifetimeSkuDetails, so every other
            // listed product fills the lifetime slot.
            when (details.productId) {
                "sub.monthly" -> activity.monthlySkuDetails = details
                "sub.yearly" -> activity.yearlySkuDetails = details
                else -> activity.lifetimeSkuDetails = details
            }
        }

        /** After the owned purchases: the lifetime product's details, then the subscriptions'. */
        @JvmStatic
        fun queryLifetimeProduct(activity: PlusActivity) {
            // Each of these returns early when billingHelper is null. PlusInitListener receives
            // the lifetime product's details.
            val helper = activity.billingHelper ?: return
            helper.getPurchaseListingDetails(arrayListOf("prod.lifetime"), PlusInitListener(activity))
        }

        @JvmStatic
        fun querySubscriptions(activity: PlusActivity, showLoading: Boolean) {
            val helper = activity.billingHelper ?: return
            // Both subscription ids go in one query, and showLoading is handed on to
            // PlusSkuListener.
            helper.getSubscriptionListingDetails(arrayListOf("sub.monthly", "sub.yearly"), PlusSkuListener(activity, showLoading))
        }

        /** Stores whether an owned product was found and tells the screens when that changed. */
        @JvmStatic
        fun savePremiumState(activity: PlusActivity, showLoading: Boolean) {
            // The broadcast goes out only when the stored flag changes. The screen closes only
            // when premium is set and showLoading is false. Example: a pendingRequest of true with
            // showLoading true stores the flag but keeps the screen open.
            val was = activity.storeUserData.getBoolean(AppConstants.IS_PREMIUM_PURCHASED)
            activity.storeUserData.putBoolean(AppConstants.IS_PREMIUM_PURCHASED, activity.pendingRequest)
            if (was != activity.pendingRequest) activity.sendBroadcast(Intent(AppConstants.ACTION_PREMIUM_PURCHASED))
            if (activity.pendingRequest && !showLoading) activity.finish()
        }
    }
}
