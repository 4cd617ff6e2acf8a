/*
 * Shows three text pages in a ViewPager, each a centered label taken from pages, and hands page
 * changes and skip taps to listeners. onStart connects billing with billingCallback, and once
 * setup succeeds the lifetime product's details are requested. The companion's functions request
 * the lifetime offer and the two subscriptions, and store the premium flag. FinishIntroTask
 * records that the intro was seen, then moves on to MainActivity.
 */
package com.talrivo.activities

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.asset.AppConstants
import app.listeners.ActionClickListener5
import app.listeners.IntroPageChangeListener
import app.listeners.IntroSkuLoadListener
import app.listeners.IntroSkuRetryListener
import app.listeners.IntroSkuTrialListener
import billing.BillingManager
import com.talrivo.R
import com.talrivo.iab.PurchaseInfo
import com.talrivo.utils.CoroutineAsyncTask

/**
 * The onboarding: three pages of what the app offers, then the main screen. On entry the owned
 * purchases are restored, so a buyer's premium state is in place before the app opens.
 */
class IntroActivity : BaseShareActivity() {
    /**
     * Filled by findViewCached. A view is kept after its first successful lookup, while a missing
     * id is looked up again on each call.
     */
    private val viewCache = HashMap<Int, View>()
    /**
     * String resources of the page texts. getCount follows the array's size, so a new entry adds a
     * page.
     */
    private val pages = intArrayOf(R.string.graphics, R.string.photos, R.string.fonts)

    /**
     * Only setup is acted on. Errors, restores and purchases are ignored on this screen.
     */
    val billingCallback: BillingManager.BillingCallback = object : BillingManager.BillingCallback {
        override fun onBillingInitialized() {
            // Asks nothing when billingHelper is null. IntroSkuRetryListener receives the lifetime
            // product's details.
            val helper = billingHelper ?: return
            helper.getPurchaseListingDetails(arrayListOf("prod.lifetime"), IntroSkuRetryListener(this@IntroActivity))
        }

        override fun onBillingError() {}
        override fun onPurchaseHistoryRestored() {}
        override fun onProductPurchased(productId: String, info: PurchaseInfo?) {}
    }

    fun findViewCached(id: Int): View? = viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    fun findCachedView(id: Int): View? = findViewCached(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        val pager = findViewCached(R.id.viewPagerIntro) as ViewPager
        // Pages are built in instantiateItem and removed in destroyItem, and each page view is its
        // own key object, which is why isViewFromObject compares identity.
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = pages.size
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = AppCompatTextView(this@IntroActivity)
                page.gravity = Gravity.CENTER
                page.textSize = 22f
                page.setText(pages[position])
                container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(IntroPageChangeListener(this))
        // The skip button and the skip image share the same action, ActionClickListener5 with code
        // 1.
        findViewCached(R.id.btn_skip)?.setOnClickListener(ActionClickListener5(this, 1))
        findViewCached(R.id.image_view_skip)?.setOnClickListener(ActionClickListener5(this, 1))
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not once per creation, so billing is set up again each time the
        // screen comes back to the front.
        initBilling(this, billingCallback)
    }

    /** Marks the intro as seen and opens the main screen. */
    inner class FinishIntroTask : CoroutineAsyncTask<Void, Void, Void?>() {
        /**
         * The flag is written in doInBackground. onPostExecute then opens MainActivity, and finish
         * takes the intro off the back stack.
         */
        override fun doInBackground(vararg params: Void): Void? {
            storeUserData.putBoolean("IS_INTRO_SHOWN", true)
            return null
        }

        override fun onPostExecute(result: Void?) {
            startActivity(Intent(this@IntroActivity, MainActivity::class.java))
            finish()
        }
    }

    companion object Defaults {
        /** Read by the Java click helpers as IntroActivity.Companion. */
        const val Companion = 0

        /** After the lifetime product: the lifetime offer's details, then the subscriptions'. */
        @JvmStatic
        fun queryLifetimeOfferSkus(activity: IntroActivity) {
            // Each of the three returns early when billingHelper is null.
            val helper = activity.billingHelper ?: return
            helper.getPurchaseListingDetails(arrayListOf("prod.lifetime.offer"), IntroSkuLoadListener(activity))
        }

        @JvmStatic
        fun querySubscriptionSkus(activity: IntroActivity) {
            val helper = activity.billingHelper ?: return
            // Both subscription ids go in one query, and IntroSkuTrialListener receives whichever
            // of them the store lists.
            helper.getSubscriptionListingDetails(arrayListOf("sub.monthly", "sub.yearly"), IntroSkuTrialListener(activity))
        }

        /** Stores whether an owned product was found and tells the screens when that changed. */
        @JvmStatic
        fun syncPremiumStatus(activity: IntroActivity) {
            // The broadcast goes out only on a change. Example: a stored false and a
            // pendingRequest of true stores true and sends ACTION_PREMIUM_PURCHASED; a second call
            // with the same value sends nothing.
            val was = activity.storeUserData.getBoolean(AppConstants.IS_PREMIUM_PURCHASED)
            activity.storeUserData.putBoolean(AppConstants.IS_PREMIUM_PURCHASED, activity.pendingRequest)
            if (was != activity.pendingRequest) activity.sendBroadcast(Intent(AppConstants.ACTION_PREMIUM_PURCHASED))
        }
    }
}
