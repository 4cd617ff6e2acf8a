/*
 * Runs a premium upsell screen: it shows an auto-scrolling preview list of templates, a close
 * button and a yearly subscription button, and it keeps a no-internet banner in step with network
 * callbacks. Each onStart initializes billing. The ready callback clears the stored purchase
 * fields, reloads owned purchases and then queries lifetime product details. A completed
 * "sub.yearly" purchase is written to the preference store and broadcast, its price is fetched for
 * logging, and the purchase is posted to the server by a background task. The inherited
 * pendingRequest flag is shared state: restorePurchases clears it, and syncPurchaseState copies it
 * into IS_PURCHASED and leaves for MainActivity when it is true.
 */
package com.talrivo.activities

import com.talrivo.utils.CoroutineAsyncTask
import app.ui.adapters.PreviewAdapter
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import billing.BillingManager
import billing.SkuDetailsHandler
import callback.StateListener
import com.google.android.material.progressindicator.CircularProgressIndicator
import app.asset.PurchaseEvents
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.iab.PurchaseInfo
import com.talrivo.iab.SkuDetails
import com.talrivo.pojos.Data
import com.talrivo.pojos.TemplateItem
import com.talrivo.retrofit.RetrofitHelper
import com.talrivo.views.AutoScrollRecyclerView
import databinding.PremiumHomeBinding
import java.util.ArrayList
import java.util.Locale
import app.listeners.BillingCallback
import app.listeners.PremiumSkuListener
import app.listeners.SkuQueryCallback
import app.network.NetworkStateManager
import org.json.JSONArray
import org.json.JSONObject
import app.asset.AppConstants
import app.asset.PreferenceStore

/**
 * Implements StateListener so the NetworkStateManager singleton can report connectivity changes.
 * Implements View.OnClickListener only for the yearly subscription container.
 */
class PremiumHomeScreen : BaseShareActivity(), View.OnClickListener, StateListener {

    lateinit var binding                                    : PremiumHomeBinding
    /**
     * Set in onCreate and unregistered in onDestroy. It stays null if onCreate throws before
     * getInstance, which is why onDestroy checks for null.
     */
    private var adsManager                                  : NetworkStateManager? = null
    /**
     * Non-null once setupTemplateList has built the list. The null check there is what keeps the
     * list from being built a second time.
     */
    private var adapter                                     : PreviewAdapter? = null
    /**
     * Holds the product id of the last yearly purchase. restorePurchases clears it to an empty
     * string before owned purchases are reloaded.
     */
    var savedPlan = ""
    /**
     * Set to true only by the billing initialized callback. Both onClick and restorePurchases
     * refuse to use the billing helper until it is true.
     */
    var isBillingReady = false

    /**
     * Handed to initBilling in onStart, so these callbacks fire again after each start of the
     * screen.
     */
    private val billingListener = object : BillingManager.BillingCallback {
        override fun onBillingInitialized() {
            // This flag must be set before restorePurchases runs, because that method returns
            // without doing anything while the flag is false.
            isBillingReady = true
            try {
                restorePurchases()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Only "sub.yearly" updates local state and starts the two price lookups. Any non-null
        // purchase, whatever its product id, is still uploaded at the end. Each step throws into
        // the single outer catch, so a failure in one step skips every step after it in the try
        // block.
        override fun onProductPurchased(productId: String, purchase: PurchaseInfo?) {
            try {
                if (productId == "sub.yearly") {
                    saveStoreUserData().setBoolean(AppConstants.IS_PURCHASED, true)
                    saveStoreUserData().setString(AppConstants.PURCHASED_PRODUCT_ID, productId)
                    saveStoreUserData().setString("ORDER_ID", purchase!!.purchaseData!!.orderId)
                    savedPlan = productId
                    saveStoreUserData().setString(AppConstants.PURCHASED_PRODUCT_ID, "sub.monthly")
                    // skuDetailsList[0] needs at least one entry. With an empty list this throws,
                    // and the broadcast, the price lookups and the upload below do not run.
                    updateSubscriptionStatus(skuDetailsList[0], billingHelper!!)
                    val i = Intent()
                    // Other components can listen for ACTION_PURCHASE_UPDATE to learn that the
                    // purchase state changed; syncPurchaseState sends the same action.
                    i.action = AppConstants.ACTION_PURCHASE_UPDATE
                    sendBroadcast(i)
                    // Asks for details of the purchased subscription so its price can be logged.
                    // Both outcomes end this screen: an error returns to MainActivity without the
                    // purchase extra, and success returns with it.
                    billingHelper!!.querySkuDetails(arrayListOf(productId), "subs", SkuDetailsHandler(billingHelper!!, object : BillingManager.BillingListener {
                        override fun onBillingError(error: String?) {
                            openMainActivity(false)
                        }

                        override fun onSkuDetailsLoaded(detailsList: MutableList<SkuDetails>?) {
                            try {
                                if (detailsList != null) {
                                    // Only a null list is checked here. An empty list throws on
                                    // index 0, and the catch then hands control to the finally
                                    // block.
                                    val item = detailsList[0]
                                    PurchaseEvents.logPurchase(productId,
                                        saveStoreUserData().getString(AppConstants.USER_ID)!!,
                                        productId,
                                        item.priceValue.toString(),
                                        "sub_year")
                                    val params: HashMap<String, String> = HashMap()
                                    params["user_id"] = saveStoreUserData().getString(AppConstants.USER_ID)!!
                                    params["item_name"] = productId
                                    params["item_price"] = item.priceValue.toString()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                // Placed in finally so the user reaches MainActivity with the
                                // purchase flag even when logging throws.
                                openMainActivity(true)
                            }
                        }
                    }))
                    // This second lookup logs the price without the "sub_year" label. Either
                    // outcome calls finish(), which may race with the openMainActivity call above;
                    // both end this activity.
                    billingHelper!!.getSubscriptionDetails(object : BillingManager.BillingListener {
                        override fun onBillingError(error: String?) {
                            finish()
                        }

                        override fun onSkuDetailsLoaded(detailsList: MutableList<SkuDetails>?) {
                            try {
                                // Unlike the lookup above, this one checks for an empty list too,
                                // so an empty result skips logging and still finishes.
                                if (!detailsList.isNullOrEmpty()) {
                                    val sku = detailsList[0]
                                    PurchaseEvents.logPurchase(productId,
                                        saveStoreUserData().getString(AppConstants.USER_ID)!!,
                                        productId,
                                        sku.priceValue.toString())
                                    val params: HashMap<String, String> = HashMap()
                                    params["user_id"] = saveStoreUserData().getString(AppConstants.USER_ID)!!
                                    params["item_name"] = productId
                                    params["item_price"] = sku.priceValue.toString()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                finish()
                            }
                        }
                    }, productId)
                }
                // The upload runs when purchase is non-null. For "sub.yearly" it also needs the
                // steps above to have completed, since an exception there jumps straight to the
                // outer catch.
                if (purchase != null) {
                    PurchaseUploadTask(purchase).execute()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Billing errors leave the screen as it is; the yearly button simply does nothing while
        // isBillingReady is false.
        override fun onBillingError() {

        }

        override fun onPurchaseHistoryRestored() {
        }
    }

    /**
     * Read at index 0 when a yearly purchase completes; nothing in this class adds entries to it.
     */
    var skuDetailsList = arrayListOf<SkuDetails>()

    /**
     * Queries the "prod.lifetime.offer" one-time product and sends the result to a BillingCallback
     * built around this screen. A null billingHelper throws here and is swallowed by the catch.
     */
    fun queryLifetimeOfferDetails() {
        try {
            val itemId = ArrayList<String>()
            itemId.add("prod.lifetime.offer")
            billingHelper!!.queryProductDetails(itemId, BillingCallback(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Called after owned purchases finish loading in restorePurchases. It sends the
     * "prod.lifetime" details to a SkuQueryCallback that holds this screen.
     */
    fun queryLifetimeDetails() {
        try {
            val itemId = ArrayList<String>()

            itemId.add("prod.lifetime")
            billingHelper!!.queryProductDetails(itemId, SkuQueryCallback(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Queries both subscription ids in a single request and sends the results to a
     * PremiumSkuListener that holds this screen.
     */
    fun querySubscriptionDetails() {
        try {
            val itemId = ArrayList<String>()

            itemId.add("sub.monthly")

            itemId.add("sub.yearly")

            billingHelper!!.querySubscriptions(itemId, PremiumSkuListener(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        @JvmStatic
        fun syncPurchaseState(screen: PremiumHomeScreen) = screen.syncPurchaseState()

        @JvmStatic
        fun querySubscriptionDetails(screen: PremiumHomeScreen) = screen.querySubscriptionDetails()
    }

    /**
     * Writes the inherited pendingRequest value into IS_PURCHASED. It broadcasts only when the
     * stored value actually changes: false→true broadcasts, true→true does not.
     */
    fun syncPurchaseState() {
        try {
            val previousState = saveStoreUserData().getBoolean(AppConstants.IS_PURCHASED)
            saveStoreUserData().setBoolean(AppConstants.IS_PURCHASED, pendingRequest)
            if (previousState != pendingRequest) {
                val i = Intent()
                i.action = AppConstants.ACTION_PURCHASE_UPDATE
                this.sendBroadcast(i)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // In finally, so the screen still closes when pendingRequest is true even if the
            // preference write or the broadcast throws.
            returnToMainIfPurchased()
        }
    }

    // Any failure while asking the connectivity service counts as offline.
    private fun isNetworkConnected(): Boolean {
        val context: Context = currentActivity()
        return try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is read twice. The second read uses !!, which depends on the
            // network not vanishing between the two reads; if it does, the catch treats that as
            // offline.
            if (manager.activeNetworkInfo != null) {
                val activeNetworkInfo: NetworkInfo = manager.activeNetworkInfo!!
                activeNetworkInfo.isConnected
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * A reported "available" is checked again against the connectivity service before content is
     * fetched. If the two disagree, the banner stays visible and nothing is requested.
     */
    override fun onStateChanged(isNetworkAvailable: Boolean) {
        if (isNetworkAvailable) {
            val isNetworkAvailableState = isNetworkConnected()
            if (isNetworkAvailableState) {
                getHomeViewModel().getPaidContent()
                binding.snackBarNoInternet.visibility = View.GONE
            } else {
                binding.snackBarNoInternet.visibility = View.VISIBLE
            }
        } else {
            // This condition is always true in the else branch, so the banner is shown and the
            // method returns.
            if (!isNetworkAvailable) {
                binding.snackBarNoInternet.visibility = View.VISIBLE
                return
            }

        }
    }

    /**
     * Back always goes to MainActivity without the purchase extra and finishes this screen,
     * instead of popping the back stack.
     */
    override fun onBackPressed() {
        this.openMainActivity(false)
    }

    override fun reset() {}

    override fun onClick(view: View?) {
        try {
            if (view!!.id == R.id.subYearlyContainer) {
                // Ignore clicks that follow the previous one within 600 ms.
                if (SystemClock.elapsedRealtime() - AppConstants.lastClickTime < 600) {

                    return
                }
                // The timestamp is updated before the billing checks, so a tap while billing is
                // not ready still starts a new 600 ms window. Example: last tap at 10000 ms and
                // this one at 10400 gives 400 < 600, so it is ignored; a tap at 10700 gives 700,
                // so it goes through.
                AppConstants.lastClickTime = SystemClock.elapsedRealtime()

                if (billingHelper != null) {
                    if (billingHelper!!.billingClient != null) {
                        try {
                            // If billing is not ready the tap does nothing, and the user gets no
                            // feedback.
                            if (this.isBillingReady) {
                                billingHelper!!.purchase(this.currentActivity(),
                                    "sub.yearly",
                                    "subs")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Builds the binding by hand from the inflated layout, applies the stored language, wires the
     * clicks, and either shows cached templates or requests them. Everything after setContentView
     * sits in one try, so any exception skips the remaining setup steps.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_premium_home, null, false)

        // Finds a child of the inflated layout, failing with the resource name of the first missing view.
        fun <T : View> requireView(id: Int): T {
            val found: View? = view.findViewById(id)
            @Suppress("UNCHECKED_CAST")
            return found as T?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }

        val cardYearly: CardView = requireView(R.id.cardYearly)
        // Results that are not stored are looked up only so that a missing view fails fast with
        // its resource name.
        requireView<CircularProgressIndicator>(R.id.circularProgress)
        requireView<ConstraintLayout>(R.id.clPremiumContent)
        val imageClose: AppCompatImageView = requireView(R.id.imageClose)
        requireView<AppCompatImageView>(R.id.imgFeature1)
        requireView<AppCompatImageView>(R.id.imgFeature2)
        requireView<AppCompatImageView>(R.id.imgFeature3)
        requireView<AppCompatImageView>(R.id.imgFeature4)
        requireView<AppCompatImageView>(R.id.imgFeature5)
        requireView<AppCompatImageView>(R.id.imgFeature7)
        val imageView: AppCompatImageView = requireView(R.id.imageView)
        requireView<AppCompatImageView>(R.id.imgFeature6)
        val subYearlyContainer: ConstraintLayout = requireView(R.id.subYearlyContainer)
        requireView<ConstraintLayout>(R.id.layoutFeature1)
        requireView<ConstraintLayout>(R.id.layoutFeature2)
        requireView<ConstraintLayout>(R.id.layoutFeature3)
        requireView<ConstraintLayout>(R.id.layoutFeature4)
        requireView<ConstraintLayout>(R.id.layoutFeature5)
        requireView<ConstraintLayout>(R.id.layoutFeature6)
        requireView<ConstraintLayout>(R.id.layoutFeature7)
        requireView<ProgressBar>(R.id.progressBar)
        val layoutLoading: ConstraintLayout = requireView(R.id.layoutLoading)
        val recyclerTemplates: AutoScrollRecyclerView = requireView(R.id.recyclerTemplates)
        val root = view as ConstraintLayout
        val snackBarNoInternet: ConstraintLayout = requireView(R.id.snackBarNoInternet)
        requireView<AppCompatTextView>(R.id.txtFeature1)
        requireView<AppCompatTextView>(R.id.txtFeature2)
        requireView<AppCompatTextView>(R.id.txtFeature3)
        val textView: AppCompatTextView = requireView(R.id.textView)
        // The binding gets only the nine views this class uses later; binding.root is the inflated
        // ConstraintLayout.
        binding = PremiumHomeBinding(root, cardYearly, imageClose, imageView,
            subYearlyContainer, layoutLoading, recyclerTemplates, snackBarNoInternet, textView)
        setContentView(binding.root)


        try {
            adsManager = NetworkStateManager.getInstance()
            adsManager!!.addListener(this)

            val activity = this@PremiumHomeScreen.currentActivity()
            // The stored language is copied into default SharedPreferences under a fixed key. It
            // also becomes the process default Locale and this activity's resource configuration.
            // A null language throws at the !! below, and the rest of onCreate is skipped.
            val language = saveStoreUserData().getString(AppConstants.SELECTED_LANGUAGE)
            val editor: SharedPreferences.Editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
            editor.putString("Locale.Helper.Selected.Language.PostPlus", language)
            editor.apply()
            val locale = Locale(language!!)
            Locale.setDefault(locale)
            val configuration = Configuration()
            configuration.setLocale(locale)
            activity.resources.updateConfiguration(configuration, activity.resources.displayMetrics)

            binding.imageClose.setOnClickListener { openMainActivity(false) }

            storeUserData = PreferenceStore(this)

            binding.subYearlyContainer.setOnClickListener(this)


            // The close button appears 300 ms after creation; the layout is expected to start it
            // hidden.
            Handler().postDelayed({
                binding.imageClose.visibility = View.VISIBLE
            }, 300)

            val homeData = MyApplication.getInstance().pendingTemplate

            // If the template cache is missing or empty, content is requested only while online.
            // Otherwise the list is built at once from MyApplication.pendingTemplate.
            if (homeData == null || homeData.data.size <= 0) {
                val isNetworkAvailable = isNetworkConnected()
                if (isNetworkAvailable) {
                    getHomeViewModel().getPaidContent()
                }
            } else {
                currentActivity().runOnUiThread {
                    try {
                        this.setupTemplateList()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Clearing the LiveData before observing it means the observer first receives null,
            // which it ignores. A result left from an earlier screen does not rebuild the list on
            // arrival. setupTemplateList reads pendingTemplate, not the observed value.
            getHomeViewModel().paidContentResult.setValue(null)
            getHomeViewModel().paidContentResult.observe(this) {
                try {
                    if (it != null) {
                        setupTemplateList()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Sets the starting banner state; later changes come only through onStateChanged.
            binding.snackBarNoInternet.visibility =
                if (!isNetworkConnected()) View.VISIBLE else View.GONE

            binding.subYearlyContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val containerHeight = binding.subYearlyContainer.height
                    // The listener removes itself on the first layout pass, so the radius is
                    // computed once.
                    binding.subYearlyContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Half the container height makes the card ends fully rounded. Example: a
                    // height of 121 px gives the integer 60, so the radius is 60f.
                    binding.cardYearly.radius = (containerHeight / 2).toFloat()
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Releases billing and unregisters from the network manager, matching the initBilling call in
     * onStart and the addListener call in onCreate.
     */
    override fun onDestroy() {
        if (billingHelper != null) {
            billingHelper!!.release()
        }
        if (adsManager != null) adsManager!!.removeListener(this)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        // Billing is initialized on every start but released only in onDestroy.
        initBilling(this.currentActivity(), billingListener)

    }

    /**
     * Runs from onCreate and from the content observer. The adapter check makes every call after
     * the first one only hide the loading layout.
     */
    fun setupTemplateList() {
        try {
            binding.layoutLoading.visibility = View.GONE

            if (adapter == null) {
                val recyclerView: RecyclerView = binding.recyclerTemplates
                recyclerView.layoutManager = LinearLayoutManager(currentActivity(), LinearLayoutManager.HORIZONTAL, false)
                val appContext: Context = currentActivity().applicationContext
                // The !! throws if the cache is empty. The catch then leaves the loading layout
                // hidden and the list empty.
                val homeData: TemplateItem = MyApplication.getInstance().pendingTemplate!!
                val data: ArrayList<Data> = homeData.data
                adapter = PreviewAdapter(appContext, data)
                binding.recyclerTemplates.adapter = adapter

                // With item animations off and looping on, the auto-scrolling list keeps cycling
                // through the templates without animating changes to them.
                binding.recyclerTemplates.isNestedScrollingEnabled = false

                binding.recyclerTemplates.itemAnimator = null
                binding.recyclerTemplates.setLoopEnabled(true)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Needs both isBillingReady and a connected client, and does nothing silently otherwise. It
     * resets local purchase state before the owned purchases reload, so a plan that is no longer
     * owned does not stay stored.
     */
    fun restorePurchases() {


        try {


            if (billingHelper != null && isBillingReady) {
                val status1 = billingHelper!!.isConnected()
                if (status1) {

                    // pendingRequest stays false from here until something else sets it again, and
                    // syncPurchaseState then stores that value.
                    savedPlan = ""
                    pendingRequest = false
                    saveStoreUserData().setString(AppConstants.PURCHASED_PRODUCT_ID, "")
                    saveStoreUserData().setString(AppConstants.PURCHASE_DETAILS, "")

                    // Success and failure both end in queryLifetimeDetails, so the lifetime lookup
                    // runs whatever the result of the owned-purchase load.
                    billingHelper!!.loadOwnedPurchases(object : BillingManager.BillingCallback2 {
                        override fun onSuccess() {
                            if (billingHelper != null) {
                                queryLifetimeDetails()
                            }
                        }

                        override fun onFailure() {
                            try {
                                // Fails once the billing helper has been released.
                                billingHelper!!
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                if (billingHelper != null) {
                                    queryLifetimeDetails()
                                }

                            }
                        }
                    })


                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Always finishes this screen after launching MainActivity. Only a true argument adds the
     * extra "isPurchasedApp" = 1.
     */
    fun openMainActivity(isPurchase: Boolean) {

        try {
            val i = Intent(currentActivity(), MainActivity::class.java)

            if (isPurchase) {
                i.putExtra("isPurchasedApp", 1)
            }
            overridePendingTransition(0, 0)
            startActivity(i)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Leaves for MainActivity without the purchase extra when the inherited pendingRequest is
     * true; otherwise the screen stays open.
     */
    fun returnToMainIfPurchased() {

        try {
            if (pendingRequest) {
                openMainActivity(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts one purchase to the server through the other view model. The request is the base
     * headers plus purchase_only, purchase_data and pro fields.
     */
    inner class PurchaseUploadTask(val purchaseInfo: PurchaseInfo) : CoroutineAsyncTask<Void, Void, Any?>() {

        override fun doInBackground(vararg params: Void): Any? {
            try {
                val map: HashMap<String, String> = RetrofitHelper().buildHeaders()
                map["purchase_only"] = "1"

                // purchase_data has the form {"subscriptions":[{...}]}. When purchaseData is null
                // the array is empty, and the request is still sent.
                val purchaseObject = JSONObject()
                val subscriptions = JSONArray()
                val purchase = purchaseInfo.purchaseData
                if (purchase != null) {
                    val purchaseObject0 = JSONObject()
                    purchaseObject0.put("product_id", purchase.productId)
                    purchaseObject0.put("order_id", purchase.orderId)
                    // purchaseTime.time is the Date's epoch milliseconds, so the server receives a
                    // number rather than a formatted date.
                    purchaseObject0.put("purchase_time", purchase.purchaseTime.time)
                    purchaseObject0.put("auto_renew", purchase.autoRenewing)
                    subscriptions.put(purchaseObject0)

                }
                purchaseObject.put("subscriptions", subscriptions)

                map["purchase_data"] = purchaseObject.toString()
                // "pro" is "1" or "0" depending on MyApplication.isPro() at the moment the upload
                // runs.
                if (MyApplication.getInstance().isPro()) {
                    map["pro"] = "1"
                } else {
                    map["pro"] = "0"
                }
                this@PremiumHomeScreen.getOtherViewModel().syncAlUserDetails(map)
            } catch (e: Exception) {
                e.printStackTrace()

            }
            // The task returns no result; failures are only printed, so the caller never learns
            // whether the upload worked.
            return null
        }
    }
}
