/*
 * Drives the app's main screen: a three-page bottom pager, the toolbar menu, billing and premium
 * state, in-app update prompts, connectivity changes and deep links. onCreate subscribes to
 * NetworkStateManager, creates the coroutine job and defers receiver registration to
 * GlobalLayoutHandler. onStart sets up billing with billingCallback, whose owned-purchase loads
 * feed BillingReadyCallback or PurchaseCallback. refreshBillingState clears the stored product and
 * plan before queryLifetimeSkus asks for listings; syncPremiumStatus stores the premium flag, and
 * refreshPremiumUi may broadcast PURCHASE_UPDATED, which ActionReceiver turns back into a refresh.
 * selectTab reads currentTabPosition as the previous tab and overwrites it only at its end.
 */
package com.talrivo.activities

import app.ui.adapters.TagAdapter
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import billing.BillingManager
import com.android.installreferrer.api.InstallReferrerClient
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.install.InstallState
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.editing.EditActivity
import app.base.HomeFragment as CreateFragment
import com.talrivo.fragments.DaysFragment
import app.base.MainTabsFragment as SaveFavFragment
import com.talrivo.fragments.TemplatesFragment
import com.talrivo.iab.PurchaseInfo
import com.talrivo.pojos.Data
import com.talrivo.pojos.TemplateItem
import com.talrivo.views.CustomViewPager
import com.talrivo.views.ParentRecyclerView
import callback.StateListener as NetworkStateListener
import handlers.BackPressRunnable
import app.tasks.TemplateObserver
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.listeners.ActivityClickListener
import app.listeners.MultiCallback as AppUpdateInfoListener
import app.listeners.BlankCanvasClickListener
import app.listeners.BlankCanvasClickListener2
import app.listeners.BottomSheetCancelListener
import listeners.BottomSheetHideListener
import listeners.BottomSheetSwitchListener
import app.listeners.DeepLinkListener
import app.listeners.DeferredAction
import app.listeners.DialogActionListener
import app.listeners.ItemClickHandler
import app.listeners.MainSkuListener
import app.listeners.MainSkuRestoreListener
import app.listeners.MainTagRunnable
import app.listeners.MenuClickListener
import listeners.MiscRunnable
import app.listeners.NavClickListener
import app.listeners.NavigationClickListener
import app.listeners.ActivityClickListener as RestartUpdateListener
import app.listeners.ResultObserver
import app.listeners.SettingsClickListener
import app.listeners.ThrottledMainClickListener
import app.network.NetworkStateManager
import app.tasks5.CallbackTask
import app.tasks4.UiActionRunnable as FragmentScrollRunnable
import tasks.ViewObserverHolder
import app.asset.AnimationHelper
import app.asset.AppConstants
import app.asset.UiHelpers.CommonUtils
import app.asset.FileUtils
import java.util.Locale
import com.google.gson.GsonBuilder

/**
 * Hosts the three bottom tabs: Days at page 0, Create at 1 and Saved at 2, as selectTab and
 * onResume map them. It is a coroutine scope tied to job, receives InstallState updates through
 * p(), and follows connectivity through onStateChanged.
 */
@Suppress("DEPRECATION")
class MainActivity : BaseShareActivity(), CoroutineScope, InstallStateUpdatedListener, NetworkStateListener {

    /**
     * getCount() reports the list size, so the list must hold every tab's fragment before the pager reads
     * it. selectTab and ActionReceiver cast fragments[0], fragments[TAB_CREATE] and
     * fragments[TAB_SAVED] to fixed fragment types, so the list order must match those indices.
     */
    inner class BottomPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * A plain mutable list; changing it after the pager has read getCount requires
         * notifyDataSetChanged on the adapter, as FragmentStatePagerAdapter expects.
         */
        var fragments: ArrayList<Fragment> = ArrayList()
        override fun getCount(): Int = fragments.size
        /**
         * Returns the stored instance rather than creating one, so it is the same object that
         * selectTab and ActionReceiver cast; an index past the end throws
         * IndexOutOfBoundsException.
         */
        override fun getItem(position: Int): Fragment = fragments[position]
    }

    // Navigation state
    var backPressedOnce = false
    /**
     * Set true in onResume and false in onPause.
     */
    var isInForeground = false
    /**
     * Starts as true, so onStateChanged ignores a first report of a connection and acts only when
     * a lost connection comes back.
     */
    var isNetworkAvailable = true
    /**
     * refreshBillingState returns at once while this is false.
     */
    var isBillingReady = false
    var isPremium = false
    /**
     * Reset to an empty string by refreshBillingState and set by PurchaseCallback for the lifetime
     * offer.
     */
    var purchasedProductId = ""
    /**
     * The tab selected last. selectTab compares against it before updating it, so tapping the tab
     * already shown scrolls it instead of switching pages.
     */
    var currentTabPosition = 0
    val selectedTab: Int get() = currentTabPosition

    // UI state
    var optionsMenu: Menu? = null
    /**
     * The JVM getter is renamed because the explicit getBottomPagerAdapter() below would otherwise
     * clash with the generated getter's signature. Reading the property before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    @get:JvmName("bottomPagerAdapterValue") lateinit var bottomPagerAdapter: BottomPagerAdapter
    var tagsAdapter: TagAdapter? = null
    /**
     * Reused list: loadFeaturedTags clears and refills it and passes this same list to TagAdapter.
     */
    var featuredItems = ArrayList<Data>()

    // Infrastructure
    lateinit var job: Job
    /**
     * Exposed to Java as a plain field; checkForAppUpdate replaces it and moves this activity's
     * listener to the new instance.
     */
    @JvmField
    var appUpdateManager: AppUpdateManager? = null
    /**
     * Closed in onDestroy only when it reports isReady.
     */
    var billingServiceConnection: InstallReferrerClient? = null
    var networkStateManager: NetworkStateManager? = null
    /**
     * Guards unregisterReceiver in onDestroy, because registration happens only after the first
     * layout pass has run.
     */
    var receiverRegistered = false

    /**
     * Coroutines launched here run on the main thread unless they ask for another dispatcher, and
     * all of them are cancelled with job in onDestroy. job is set in onCreate, so launching
     * earlier throws.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * The only Handler on which onBackPressed can cancel backPressRunnable; work posted through
     * the fresh Handler() instances elsewhere is not removed by anything here.
     */
    val handler = Handler()
    val backPressRunnable = BackPressRunnable(1, this)

    /**
     * A single instance, so the object unregistered in onDestroy is the one GlobalLayoutHandler
     * registered.
     */
    val actionReceiver = ActionReceiver(this)

    /**
     * Passed to initBilling on each onStart; both owned-purchase loads below run only while the
     * helper reports that it is initialised.
     */
    var billingCallback: BillingManager.BillingCallback = object : BillingManager.BillingCallback {
        override fun onBillingInitialized() {
            billingHelper?.let {
                if (it.isInitialized())
                    // BillingReadyCallback ends by calling refreshBillingState(false).
                    billingHelper!!.loadOwnedPurchases(BillingReadyCallback(this@MainActivity))
            }
        }
        override fun onBillingError() {}
        override fun onPurchaseHistoryRestored() {}
        override fun onProductPurchased(productId: String, info: PurchaseInfo?) {
            billingHelper?.let {
                if (it.isInitialized()) {
                    // The product id and purchase info travel to PurchaseCallback, which acts on
                    // them once owned purchases are reloaded.
                    billingHelper!!.loadOwnedPurchases(PurchaseCallback(this@MainActivity, productId, info))
                }
            }
        }
    }

    // ─── Toolbar ──────────────────────────────────────────────────────────────

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        optionsMenu = menu
        // The icon is chosen only when the menu is created, so a change in isSettingsBadgeVisible
        // shows only after the menu is rebuilt.
        if (MyApplication.instance.isSettingsBadgeVisible())
            menu.findItem(R.id.action_settings).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_settings_badge))
        else
            menu.findItem(R.id.action_settings).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_settings))
        // The Instagram item is visible only when a non-empty id is stored; a null stored value
        // throws at !!.
        menu.findItem(R.id.action_instagram).isVisible =
            storeUserData.getString(AppConstants.KEY_INSTAGRAM_ID)!!.isNotEmpty()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var b: Boolean
        when (item.itemId) {
            R.id.action_settings -> {
                // A shared 600 ms debounce. AppConstants.lastClickTime is common to all three
                // items, so a settings tap at 10,000 ms blocks a search tap at 10,400 ms (400 <
                // 600) but not one at 10,600 ms.
                b = SystemClock.elapsedRealtime() - AppConstants.lastClickTime >= 600L
                if (b) AppConstants.lastClickTime = SystemClock.elapsedRealtime()
                if (b) startActivity(Intent(activity, SettingsActivity::class.java))
            }
            R.id.action_search -> {
                b = SystemClock.elapsedRealtime() - AppConstants.lastClickTime >= 600L
                if (b) AppConstants.lastClickTime = SystemClock.elapsedRealtime()
                if (b) startActivity(Intent(activity, SearchActivity::class.java))
            }
            R.id.action_instagram -> {
                // Debounce duplicate taps
                b = SystemClock.elapsedRealtime() - AppConstants.lastClickTime >= 600L
                if (b) AppConstants.lastClickTime = SystemClock.elapsedRealtime()
                if (b) {
                    // Analytics runs only after the debounce passes; a logging failure is printed
                    // and the redirect still goes ahead.
                    val iid = AppConstants.DEVICE_TOKEN
                    try {
                        val fireBaseEventData = Bundle()
                        fireBaseEventData.putString("android_device_token", iid)
                        MyApplication.instance.getAnalytics().logEvent("insta_redirect", fireBaseEventData)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The preference file name is the package name with each dot turned into an
                // underscore, then lowercased. For example, "com.talrivo" becomes
                // "com_talrivo". The regex "\\." matches a literal dot only.
                val context: Context = activity
                if (b) try {
                    val packageName = context.getPackageName()
                    val packageNameFirebase = packageName.replace("\\.".toRegex(), "_")
                    val instaId = context
                        .getSharedPreferences(
                            packageNameFirebase.lowercase(Locale.getDefault()),
                            MODE_PRIVATE
                        )!!
                        .getString(AppConstants.KEY_INSTAGRAM_ID, "")

                    // The _u URL is aimed at the Instagram app through setPackage. If no activity
                    // handles it, the ActivityNotFoundException branch opens the plain profile URL
                    // without a package; an empty id still builds both URLs, with an empty path
                    // segment.
                    val uri = Uri.parse("http://instagram.com/_u/$instaId/")
                    val likeIng = Intent(Intent.ACTION_VIEW, uri)
                    likeIng.setPackage("com.instagram.android")
                    try {
                        context.startActivity(likeIng)
                    } catch (e: ActivityNotFoundException) {
                        val uri2 = Uri.parse("http://instagram.com/$instaId/")
                        context.startActivity(Intent(Intent.ACTION_VIEW, uri2))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Every branch falls through to super, whose result is returned whether or not the item
        // was handled here.
        return super.onOptionsItemSelected(item)
    }

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The listener is removed again in onDestroy; updates arrive in onStateChanged.
        networkStateManager = NetworkStateManager.getInstance()
        networkStateManager!!.addListener(this@MainActivity)
        // Must run before anything calls launch, since coroutineContext reads this lateinit job.
        job = Job()

        val content = findViewById<ConstraintLayout>(R.id.layoutMain)
        val vto = content.getViewTreeObserver()
        // Receiver registration, the save path and the launch count wait for the first layout of
        // layoutMain; GlobalLayoutHandler detaches itself afterwards.
        vto.addOnGlobalLayoutListener(GlobalLayoutHandler(content, vto, this))
    }

    override fun onResume() {
        // Set before super.onResume, so anything reading it from resume callbacks already sees
        // true.
        isInForeground = true
        super.onResume()
        Handler().postDelayed(androidx.activity.b_2(2, this), 500)
        updateBlankCanvasIcon()
        // The pager page follows the selected bottom icon: Create gives page 1, Days gives page 0,
        // and anything else, including no selection, gives page 2.
        when {
            findViewById<ImageView>(R.id.imgCreate)!!.isSelected ->
                findViewById<CustomViewPager>(R.id.viewPagerMain)!!.setCurrentItem(1)
            findViewById<ImageView>(R.id.imgDays)!!.isSelected ->
                findViewById<CustomViewPager>(R.id.viewPagerMain)!!.setCurrentItem(0)
            else ->
                findViewById<CustomViewPager>(R.id.viewPagerMain)!!.setCurrentItem(2)
        }

        // Posted 200 ms after resume, once the pager page above has been set.
        Handler().postDelayed(MiscRunnable(0, this), 200)
    }

    override fun onPause() { isInForeground = false; super.onPause() }

    override fun onStart() {
        super.onStart()
        // Runs on every start with the same callback object, not only on the first creation.
        initBilling(this, this.billingCallback)
    }

    /**
     * The new intent goes straight to handleDeepLink; getIntent() still returns the old one
     * because setIntent is not called.
     */
    override fun onNewIntent(intent: Intent) { super.onNewIntent(intent); handleDeepLink(intent) }

    /**
     * Each release is guarded where its setup may not have happened: the receiver flag, the ready
     * check and the nullable managers.
     */
    override fun onDestroy() {
        if (billingServiceConnection != null && billingServiceConnection!!.isReady) {
            billingServiceConnection!!.endConnection()
        }
        if (receiverRegistered) unregisterReceiver(actionReceiver)
        networkStateManager?.removeListener(this)
        appUpdateManager?.unregisterListener(this)
        // Cancels refreshVisibleListData and any other coroutine launched in this scope.
        job.cancel()
        super.onDestroy()
    }

    // ─── Activity Result ──────────────────────────────────────────────────────

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            // Only this request code is handled here; every other code goes to the superclass.
            17362 -> handlePurchaseActivityResult(resultCode, intent)
            else -> super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    private fun handlePurchaseActivityResult(resultCode: Int, intent: Intent?) {
        // Result codes 0 and 1 both rerun checkAndShowUpdate when a forced update is pending; any
        // other code, such as Activity.RESULT_OK (-1), does nothing.
        when (resultCode) {
            0 -> {
                if (MyApplication.instance.isForceUpdate())
                    checkAndShowUpdate()
            }
            1 -> {
                if (MyApplication.instance.isForceUpdate())
                    checkAndShowUpdate()
            }
        }
    }

    // ─── Coroutines ───────────────────────────────────────────────────────────

    private fun refreshVisibleListData() {
        // Runs on Dispatchers.IO within the activity scope, so it stops when job is cancelled. The
        // temp directory is cleared first, whatever the network state.
        launch(Dispatchers.IO) {
            FileUtils.deleteRecursivelyOptionally(FileUtils.getTempDir(activity), false)
            val context: Context = activity
            var isConnected = false
            try {
                // Any failure while reading connectivity leaves isConnected false, which skips all
                // six loads.
                val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (manager.activeNetworkInfo != null) {
                    if (manager.activeNetworkInfo!!.isConnected) {
                        isConnected = true
                    }
                }
            } catch (e: Exception) {
            }
            if (isConnected) {
                // Started in this order, and only when connected.
                otherViewModel.getExtraContent()
                homeViewModel.getContent(-1, true)
                otherViewModel.getPromoBanners()
                fontViewModel.getFontsCategory()
                dayViewModel.getMonthsDay()
                homeViewModel.getContentTags(true)
            }
        }
    }

    // ─── Navigation & Tabs ────────────────────────────────────────────────────

    fun selectTab(position: Int) {
        // A visible clBg overlay is closed first, and any tooltip fades, before the tab state
        // changes.
        if (findViewById<ConstraintLayout>(R.id.clBg)!!.visibility == View.VISIBLE) {
            hideMainChrome()
        }
        fadeOutOverlay()

        // Positions other than 0, 1 and 2 skip every branch and only update currentTabPosition and
        // the click listeners at the end.
        when (position) {
            2 -> { // Saved tab
                val intent = Intent()
                intent.action = AppConstants.ACTION_SAVED_SELECTED
                // Receivers of ACTION_SAVED_SELECTED are told before the pager moves.
                sendBroadcast(intent)
                findViewById<ImageView>(R.id.imgCreate)!!.isSelected = false
                findViewById<TextView>(R.id.txtCreate)!!.isSelected = false
                findViewById<ImageView>(R.id.imgSaved)!!.isSelected = true
                findViewById<TextView>(R.id.txtSaved)!!.isSelected = true
                findViewById<ImageView>(R.id.imgDays)!!.isSelected = false
                findViewById<TextView>(R.id.txtDays)!!.isSelected = false
                findViewById<RecyclerView>(R.id.recyclerViewTagsList)!!.visibility = View.GONE
                findViewById<RecyclerView>(R.id.recyclerViewCategories)!!.visibility = View.GONE
                findViewById<TabLayout>(R.id.tabLayoutSaved)!!.visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layoutFilters)!!.visibility = View.VISIBLE
                findViewById<TabLayout>(R.id.tabLayoutTemplate)!!.visibility = View.GONE
                // currentTabPosition still holds the previous tab here. Re-tapping Saved scrolls
                // its current page to the top and needs a SaveFavFragment at TAB_SAVED; coming
                // from another tab switches the pager with smooth scrolling off.
                if (currentTabPosition == AppConstants.TAB_SAVED) {
                    val saveFavFragment = getBottomPagerAdapter().fragments[AppConstants.TAB_SAVED] as SaveFavFragment
                    saveFavFragment.scrollCurrentPageToTop()
                } else {
                    findViewById<CustomViewPager>(R.id.viewPagerMain)!!.setCurrentItem(AppConstants.TAB_SAVED, false)
                }

                val appBar = findViewById<AppBarLayout>(R.id.appBarLayout)
                // On every selection of this tab the elevation is cleared and the app bar is
                // expanded with animation.
                ViewCompat.setElevation(appBar, 0f)
                findViewById<AppBarLayout>(R.id.appBarLayout)!!.setExpanded(true, true)
                findViewById<AppCompatImageView>(R.id.imgBlankCanvas).setVisibility(View.VISIBLE)
            }

            1 -> { // Create tab
                findViewById<ImageView>(R.id.imgCreate)!!.isSelected = true
                findViewById<TextView>(R.id.txtCreate)!!.isSelected = true
                findViewById<ImageView>(R.id.imgSaved)!!.isSelected = false
                findViewById<TextView>(R.id.txtSaved)!!.isSelected = false
                findViewById<ImageView>(R.id.imgDays)!!.isSelected = false
                findViewById<TextView>(R.id.txtDays)!!.isSelected = false
                findViewById<RecyclerView>(R.id.recyclerViewCategories)!!.visibility = View.VISIBLE
                findViewById<TabLayout>(R.id.tabLayoutSaved)!!.visibility = View.GONE

                val context: Context = activity
                var isConnected: Boolean
                // Connectivity is read from the deprecated activeNetworkInfo; no active network,
                // or any exception, counts as offline.
                try {
                    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    isConnected = if (manager.activeNetworkInfo != null) {
                        manager.activeNetworkInfo!!.isConnected
                    } else {
                        false
                    }
                } catch (e: Exception) {
                    isConnected = false
                }
                // Online shows the filters and categories; offline hides only the filters and
                // leaves categories visible from the lines above.
                if (isConnected) {
                    findViewById<ConstraintLayout>(R.id.layoutFilters)!!.visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recyclerViewCategories)!!.visibility = View.VISIBLE
                } else {
                    findViewById<ConstraintLayout>(R.id.layoutFilters)!!.visibility = View.GONE
                }

                // Re-tapping Create acts on the visible templates page. The index of the
                // CreateFragment's inner ViewPager2 picks the TemplatesFragment from that
                // fragment's adapter list, and a runnable is posted to its RecyclerView.
                if (currentTabPosition == AppConstants.TAB_CREATE) {
                    getBottomPagerAdapter()
                    val createFragment = getBottomPagerAdapter().fragments[AppConstants.TAB_CREATE] as CreateFragment
                    // Failures such as a null fragment view or a fragment of another type at that
                    // index are caught and printed.
                    try {
                        if (createFragment.listAdapter != null) {
                            val createFragments = createFragment.listAdapter!!.fragments
                            val viewPager = createFragment.view!!.findViewById<ViewPager2>(R.id.viewPagerTemplates)!!
                            val templatesFragment = createFragments[viewPager.getCurrentItem()] as TemplatesFragment
                            try {
                                templatesFragment.view!!.findViewById<RecyclerView>(R.id.recyclerViewTemplates)
                                    .post(androidx.activity.h(7, templatesFragment))
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else {
                    // Coming from another tab, the pager switches without animation. The tags list
                    // is then shown only when the CreateFragment's selectedTab is 0, and -1 leaves
                    // its visibility unchanged.
                    findViewById<CustomViewPager>(R.id.viewPagerMain)!!.setCurrentItem(AppConstants.TAB_CREATE, false)
                    getBottomPagerAdapter()
                    val createFragment = getBottomPagerAdapter().fragments[AppConstants.TAB_CREATE] as CreateFragment
                    try {
                        if (createFragment.selectedTab != -1) {
                            // The list is looked up through the fragment's activity;
                            // requireActivity throws when the fragment is detached, and the catch
                            // below handles that.
                            val tagsList = (createFragment.requireActivity() as MainActivity)
                                .findViewById<RecyclerView>(R.id.recyclerViewTagsList)
                            tagsList.visibility = if (createFragment.selectedTab == 0) View.VISIBLE else View.GONE
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                // Create and Saved keep the blank-canvas button visible; the Days branch hides it.
                findViewById<AppCompatImageView>(R.id.imgBlankCanvas).setVisibility(View.VISIBLE)
                findViewById<AppBarLayout>(R.id.appBarLayout)!!.setExpanded(true, true)
                findViewById<TabLayout>(R.id.tabLayoutTemplate)!!.visibility = View.VISIBLE
            }

            0 -> { // Days tab
                findViewById<ImageView>(R.id.imgCreate)!!.isSelected = false
                findViewById<TextView>(R.id.txtCreate)!!.isSelected = false
                findViewById<ImageView>(R.id.imgSaved)!!.isSelected = false
                findViewById<TextView>(R.id.txtSaved)!!.isSelected = false
                findViewById<ImageView>(R.id.imgDays)!!.isSelected = true
                findViewById<TextView>(R.id.txtDays)!!.isSelected = true
                findViewById<RecyclerView>(R.id.recyclerViewTagsList)!!.visibility = View.GONE
                findViewById<RecyclerView>(R.id.recyclerViewCategories)!!.visibility = View.GONE
                findViewById<TabLayout>(R.id.tabLayoutSaved)!!.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layoutFilters)!!.visibility = View.GONE
                findViewById<TabLayout>(R.id.tabLayoutTemplate)!!.visibility = View.GONE

                // Re-tapping Days posts a runnable to the days list; coming from another tab
                // switches the pager to page 0 without animation.
                if (currentTabPosition == 0) {
                    val daysFragment = getBottomPagerAdapter().fragments[0] as DaysFragment
                    try {
                        daysFragment.view!!.findViewById<ParentRecyclerView>(R.id.recyclerViewDays).post(
                            FragmentScrollRunnable(5, daysFragment)
                        )
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else {
                    findViewById<CustomViewPager>(R.id.viewPagerMain)!!.setCurrentItem(0, false)
                }

                val appBar = findViewById<AppBarLayout>(R.id.appBarLayout)
                ViewCompat.setElevation(appBar, 0f)
                findViewById<AppBarLayout>(R.id.appBarLayout)!!.setExpanded(true, true)
                // The bottom frame is hidden only on the Days tab; the other branches leave it as
                // it is.
                if (findViewById<FrameLayout>(R.id.frameLayoutBottom)!!.visibility == View.VISIBLE) {
                    findViewById<FrameLayout>(R.id.frameLayoutBottom)!!.visibility = View.GONE
                }
                findViewById<AppCompatImageView>(R.id.imgBlankCanvas).setVisibility(View.GONE)
            }
        }

        // Updated only after the branches, since they compare against the previous value. Example:
        // from Saved (2), selectTab(1) sees 2 != TAB_CREATE, switches pages, then stores 1.
        currentTabPosition = position
        // The listeners are set again on every call, each replacing the instance from the previous
        // call.
        findViewById<TextView>(R.id.txt11)!!.setOnClickListener(
            SettingsClickListener(this, 1)
        )
        findViewById<TextView>(R.id.txt45).setOnClickListener(
            NavigationClickListener(this, 2)
        )
        findViewById<AppCompatImageView>(R.id.imgBlankCanvas).setOnClickListener(
            NavClickListener(0, this)
        )
        findViewById<ConstraintLayout>(R.id.clBg)!!.setOnClickListener(
            MenuClickListener(0, this)
        )
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        // Fragment back-stack entries are popped, one per press, before any tab handling.
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
            return
        }
        // From any other tab, Back returns to Create: the categories row is shown, the pager moves
        // without animation, and selectTab(1) runs while the old tab is still stored, so it takes
        // its switching path.
        if (currentTabPosition != AppConstants.TAB_CREATE) {
            findViewById<RecyclerView>(R.id.recyclerViewCategories)!!.visibility = View.VISIBLE
            findViewById<TabLayout>(R.id.tabLayoutSaved)!!.visibility = View.GONE
            findViewById<CustomViewPager>(R.id.viewPagerMain)!!.setCurrentItem(AppConstants.TAB_CREATE, false)
            selectTab(1)
        } else {
            // On Create, a press exits only while backPressedOnce is still true. The first press
            // sets it and posts two delayed runnables, at 300 ms on the shared handler and at 2000
            // ms on a new one.
            if (backPressedOnce) {
                // The pending backPressRunnable is cancelled before finishAffinity finishes this
                // activity and those below it in the task with the same affinity.
                handler.removeCallbacks(backPressRunnable)
                finishAffinity()
            } else {
                backPressedOnce = true
                handler.postDelayed(backPressRunnable, 300)
                Handler().postDelayed(androidx.activity.h(2, this), 2000)
            }
        }
    }

    /**
     * Reverses what showNewFeaturesSheet shows: pro users see the blank-canvas icon rotate back,
     * the two labels and the clBg backdrop are hidden through AnimationHelper, and the status bar
     * returns to colorStatusBar.
     */
    fun hideMainChrome() {
        if (MyApplication.instance.isProUser()) {
            val cancelBtn = AnimationUtils.loadAnimation(
                this,
                R.anim.icon_rotate_reverse
            )
            findViewById<AppCompatImageView>(R.id.imgBlankCanvas).startAnimation(cancelBtn)
        }
        AnimationHelper.hide(findViewById<TextView>(R.id.txt45))
        AnimationHelper.hide(findViewById<TextView>(R.id.txt11))
        AnimationHelper.hide(findViewById<ConstraintLayout>(R.id.clBg))
        this.getWindow().setStatusBarColor(
            ContextCompat.getColor(
                this,
                R.color.colorStatusBar
            )
        )
    }

    /** Shows the tooltip that points at the Days tab. */
    fun showDaysTooltip() {
        // Returns without doing anything when the layout has no tooltip view.
        val tooltip = findViewById<AppCompatImageView>(R.id.imgTooltip) ?: return
        tooltip.alpha = 1f
        tooltip.visibility = View.VISIBLE
    }

    fun fadeOutOverlay() {
        // Only a visible tooltip is animated. Alpha goes from 1 to 0 over 150 ms and the view ends
        // GONE; showDaysTooltip sets alpha back to 1, without which a reshown tooltip would stay
        // transparent.
        if (findViewById<AppCompatImageView>(R.id.imgTooltip) != null && findViewById<AppCompatImageView>(
                R.id.imgTooltip
            ).visibility == View.VISIBLE
        ) {
            val stickerFadeAnimator =
                ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.imgTooltip), "alpha", 1f, 0f)
            stickerFadeAnimator.setDuration(150)
            stickerFadeAnimator.addListener(object : AnimatorListenerAdapter() {
                // Also runs when the animation is cancelled, because Animator calls onAnimationEnd
                // after onAnimationCancel.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    findViewById<AppCompatImageView>(R.id.imgTooltip).setVisibility(View.GONE)
                }
            })
            stickerFadeAnimator.start()
        }
    }

    // ─── Billing ──────────────────────────────────────────────────────────────

    fun refreshBillingState(isLoadSkuCall: Boolean) {
        try {
            val helper = billingHelper
            // Nothing happens until billing is ready and a helper exists; an uninitialised helper
            // is also skipped, without clearing anything.
            if (helper == null || !isBillingReady) {
                return
            }
            if (helper.isInitialized()) {
                // The premium flag and the stored product and plan are cleared before owned
                // purchases load, so they read as empty while the load is in progress.
                purchasedProductId = ""
                isPremium = false
                storeUserData.setString(AppConstants.KEY_PRODUCT_ID, "")
                storeUserData.setString(AppConstants.KEY_PLAN_NAME, "")
                // Success and failure both end in queryLifetimeSkus with the same isLoadSkuCall
                // flag; on success the finally block guarantees this even if the helper check
                // throws.
                billingHelper!!.loadOwnedPurchases(object : BillingManager.OwnedPurchasesCallback {
                    override fun onFailure() {
                        queryLifetimeSkus(this@MainActivity, isLoadSkuCall)
                    }

                    override fun onSuccess() {
                        try {
                            if (billingHelper != null) {
                                if (billingHelper!!.isInitialized())
                                    billingHelper!!
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        } finally {
                            queryLifetimeSkus(this@MainActivity, isLoadSkuCall)
                        }
                    }
                })
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Views stay cached for the activity's lifetime, so a view later replaced in the layout would
     * still be returned from here.
     */
    private val viewCache = HashMap<Int, View>()

    /** A view of the activity's layout by id, looked up once. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        // An id that finds no view stores nothing and is looked up again on the next call.
        val view = viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
        return view as T
    }

    fun getBottomPagerAdapter(): BottomPagerAdapter = bottomPagerAdapter

    /**
     * Returns the same lateinit adapter as getBottomPagerAdapter.
     */
    fun getPagerAdapter(): BottomPagerAdapter = bottomPagerAdapter

    // ─── Dialogs ──────────────────────────────────────────────────────────────

    fun showUpgradeSheet() {
        try {
            // Closes the overlay opened by showNewFeaturesSheet before this sheet appears.
            hideMainChrome()
            val bottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet_upgrade, null)

            val constraintSet = ConstraintSet()
            constraintSet.clone(bottomSheetView.findViewById<ConstraintLayout>(R.id.layoutUpgradeSheet))
            constraintSet.applyTo(bottomSheetView.findViewById<ConstraintLayout>(R.id.layoutUpgradeSheet))

            bottomSheetView.findViewById<TextView>(R.id.txtUpgradeTitle).setText(
                MyApplication.instance.context!!.getText(R.string.app_name)
            )
            bottomSheetView.findViewById<TextView>(R.id.txtUpgradeMessage).setText(
                MyApplication.instance.context!!.getText(R.string.blank_canvas_info)
            )

            // Can be cancelled by Back and by a tap outside; no dismiss listener is set, so
            // nothing else runs when it closes that way.
            val sheetDialog = BottomSheetDialog(activity)
            sheetDialog.setContentView(bottomSheetView)
            sheetDialog.setCancelable(true)
            sheetDialog.setCanceledOnTouchOutside(true)
            sheetDialog.show()

            bottomSheetView.findViewById<AppCompatButton>(R.id.btnUpgrade)!!.setOnClickListener(
                DialogActionListener(sheetDialog, this, 1)
            )
            bottomSheetView.findViewById<ConstraintLayout>(R.id.layoutBlankCanvas)!!.setOnClickListener(
                BlankCanvasClickListener(sheetDialog, this)
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun showConfirmSheet() {
        try {
            val bottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet_confirm, null)

            val constraintSet = ConstraintSet()
            constraintSet.clone(bottomSheetView.findViewById<ConstraintLayout>(R.id.layoutConfirmSheet))
            constraintSet.applyTo(bottomSheetView.findViewById<ConstraintLayout>(R.id.layoutConfirmSheet))
            // The texts come from MyApplication.instance.context, so they follow that context's
            // configuration rather than the activity's.
            bottomSheetView.findViewById<TextView>(R.id.txtConfirmTitle).setText(
                MyApplication.instance.context!!.getText(R.string.days)
            )
            bottomSheetView.findViewById<TextView>(R.id.txtConfirmMessage).setText(
                MyApplication.instance.context!!.getText(R.string.days_info)
            )
            bottomSheetView.findViewById<AppCompatButton>(R.id.btnConfirm).setText(
                MyApplication.instance.context!!.getText(R.string.continue_text)
            )

            val sheetDialog = BottomSheetDialog(activity)
            sheetDialog.setContentView(bottomSheetView)
            sheetDialog.setCancelable(true)
            sheetDialog.setCanceledOnTouchOutside(true)
            sheetDialog.show()

            bottomSheetView.findViewById<AppCompatButton>(R.id.btnConfirm)!!.setOnClickListener(
                BottomSheetCancelListener(sheetDialog, this)
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun showNewFeaturesSheet() {
        try {
            val bottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet_features, null)

            val constraintSet = ConstraintSet()
            constraintSet.clone(bottomSheetView.findViewById<ConstraintLayout>(R.id.layoutFeaturesSheet))
            constraintSet.applyTo(bottomSheetView.findViewById<ConstraintLayout>(R.id.layoutFeaturesSheet))
            bottomSheetView.findViewById<TextView>(R.id.txtFeaturesTitle).setText(
                MyApplication.instance.context!!.getString(R.string.app_name)
            )
            bottomSheetView.findViewById<AppCompatTextView>(R.id.txtGraphics).setText(
                MyApplication.instance.context!!.getString(R.string.graphics)
            )
            bottomSheetView.findViewById<AppCompatTextView>(R.id.txtPhotos).setText(
                MyApplication.instance.context!!.getString(R.string.photos)
            )
            bottomSheetView.findViewById<AppCompatTextView>(R.id.txtFonts).setText(
                MyApplication.instance.context!!.getString(R.string.fonts)
            )

            val sheetDialog = BottomSheetDialog(this)
            sheetDialog.setContentView(bottomSheetView)
            sheetDialog.setCancelable(true)
            sheetDialog.setCanceledOnTouchOutside(true)
            sheetDialog.show()

            bottomSheetView.findViewById<ConstraintLayout>(R.id.clSeeMore)!!.setOnClickListener(
                BottomSheetSwitchListener(sheetDialog, this)
            )
            bottomSheetView.findViewById<ConstraintLayout>(R.id.clDontShow)!!.setOnClickListener(
                BottomSheetHideListener(sheetDialog, this)
            )

            val imageV = bottomSheetView.findViewById<AppCompatImageView>(R.id.imgNewBadge)
            // The new-feature badge shows until KEY_FEATURES_SEEN is stored as true.
            imageV.visibility =
                if (!storeUserData.getBoolean(AppConstants.KEY_FEATURES_SEEN)) View.VISIBLE else View.GONE

            bottomSheetView.findViewById<ConstraintLayout>(R.id.clUpgrade)!!.setOnClickListener(
                ThrottledMainClickListener(sheetDialog, this)
            )
            bottomSheetView.findViewById<TextView>(R.id.txt169).setOnClickListener(BlankCanvasClickListener2(sheetDialog, this, 0))
            // The ratio chips open with the sheet; hideMainChrome closes them and turns the pro icon back.
            if (MyApplication.instance.isProUser()) {
                findViewById<AppCompatImageView>(R.id.imgBlankCanvas).startAnimation(AnimationUtils.loadAnimation(this, R.anim.icon_rotate))
            }
            // Opening the sheet also shows the two labels and the clBg backdrop. hideMainChrome
            // hides them again; it runs from selectTab when clBg is visible, or from
            // showUpgradeSheet.
            AnimationHelper.show(findViewById<TextView>(R.id.txt45))
            AnimationHelper.show(findViewById<TextView>(R.id.txt11))
            AnimationHelper.show(findViewById<ConstraintLayout>(R.id.clBg))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun showPromoDialog() {
        try {
            // Shares its cap with checkForAppUpdate. The counter rises on every call that passes
            // this test, even when no dialog is shown; a count of 3 passes and becomes 4, and from
            // then on both methods return here.
            if (storeUserData.getInt(AppConstants.KEY_UPDATE_PROMPT_COUNT) > 3) return
            storeUserData.setInt(
                storeUserData.getInt(AppConstants.KEY_UPDATE_PROMPT_COUNT) + 1,
                AppConstants.KEY_UPDATE_PROMPT_COUNT)
            if (MyApplication.instance.isOptionalUpdate()) {
                try {
                    val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                    val dialogView = activity
                        .layoutInflater
                        .inflate(R.layout.dialog_update_offer, null)
                    (dialogView.findViewById<View>(R.id.txtTitle) as AppCompatTextView).setText(
                        this.resources.getString(R.string.update_offer)
                    )
                    (dialogView.findViewById<View>(R.id.txtDescription) as AppCompatTextView).setText(
                        this.resources.getString(R.string.update_offer_detail)
                    )
                    builder.setView(dialogView)
                    val alertDialog = builder.create()
                    alertDialog.show()
                    // Made non-cancelable after show(), so Back and outside taps do not close it.
                    alertDialog.setCancelable(false)
                    (dialogView.findViewById<View>(R.id.txtLater) as TextView).setOnClickListener(
                        ActivityClickListener(0, alertDialog)
                    )
                    (dialogView.findViewById<View>(R.id.txtClaim) as TextView).setOnClickListener(
                        DialogActionListener(alertDialog, this, 0)
                    )
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // ─── Network State ────────────────────────────────────────────────────────

    override fun onStateChanged(isConnected: Boolean) {
        // A report that matches the stored state returns early; going offline only records false
        // and shows nothing from here.
        if (this.isNetworkAvailable == isConnected) return
        this.isNetworkAvailable = isConnected

        if (isConnected) {
            if (snackbar != null && snackbar!!.isShown) {
                snackbar!!.dismiss()
            }
            val content = findViewById<ConstraintLayout>(R.id.snackBarNoInternet)
            content.setVisibility(View.GONE)
            findViewById<ConstraintLayout>(R.id.layoutFilters)!!.visibility = View.VISIBLE
            val intent = Intent()
            intent.action = "ACTION_CHECK_INTERNET"
            // ACTION_CHECK_INTERNET is not in the filter GlobalLayoutHandler registers, so
            // ActionReceiver does not receive it.
            sendBroadcast(intent)
        }
    }

    /**
     * Required by the listener interface; nothing is reset here.
     */
    override fun reset() {}

    // ─── Misc / Utilities ─────────────────────────────────────────────────────

    fun showUpdateSnackbar() {
        val coordinator = findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
        // Duration -2 is Snackbar.LENGTH_INDEFINITE, so the restart prompt stays until its action
        // is tapped or it is dismissed.
        val snackbar = Snackbar.make(
            coordinator,
            coordinator.resources.getText(R.string.restart_to_install),
            -2
        )
        val snackContextFirebase = activity
        val actionColor = ContextCompat.getColor(snackContextFirebase, R.color.colorSnackbarAction)
        snackbar.setActionTextColor(
            actionColor
        )
        val listener = RestartUpdateListener(1, this)
        snackbar.setAction(
            snackbar.context.getText(R.string.install_now),
            listener
        )
        snackbar.show()
    }

    fun scheduleInternetCheck() {
        try {
            val applicationContext = applicationContext
            var isConnected = false
            if (applicationContext != null) {
                try {
                    val manager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (manager.activeNetworkInfo != null) {
                        if (manager.activeNetworkInfo!!.isConnected) {
                            isConnected = true
                        }
                    }
                } catch (e: Exception) {
                }
            }
            // The runnable is posted after 1000 ms only when offline; a null application context
            // also counts as offline.
            if (!isConnected)
                Handler().postDelayed(MainTagRunnable(), 1000)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onStateUpdate(installState: InstallState) {
        // Status 11 (downloaded) means the downloaded update is ready to be
        // installed; 5 (failed) and 6 (canceled) restart the update check.
        if (installState.installStatus() == 11) {
            // Shows the restart snackbar each time this status is reported.
            showUpdateSnackbar()
        } else if (installState.installStatus() == 6 || installState.installStatus() == 5) {
            // Failed or cancelled updates are retried only while a forced update is pending;
            // otherwise nothing follows.
            if (MyApplication.instance.isForceUpdate()) checkAndShowUpdate()
        }
    }

    fun refreshPremiumUi(isLoadSkuCall: Boolean, updates: Boolean) {
        try {
            // PURCHASE_UPDATED is broadcast only when this call is not part of a SKU load and
            // something changed. ActionReceiver answers it with refreshBillingState(true), so a
            // refresh that passes that true flag down to here sends no further broadcast.
            if (isLoadSkuCall.not()) {
                if (updates) {
                    val intent = Intent()
                    intent.action = AppConstants.PURCHASE_UPDATED
                    sendBroadcast(intent)
                }
            }
            updateBlankCanvasIcon()
            // Pro users see layoutPro in place of the title.
            if (MyApplication.instance.isProUser()) {
                findViewById<ConstraintLayout>(R.id.layoutPro).setVisibility(View.VISIBLE)
                findViewById<AppCompatTextView>(R.id.txtTitle).setVisibility(View.GONE)
            } else {
                findViewById<ConstraintLayout>(R.id.layoutPro)!!.visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.txtTitle)!!.visibility = View.VISIBLE
            }
            if (activity is MainActivity)
                Handler().postDelayed(DeferredAction(1, this), 1000)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun loadFeaturedTags() {
        try {
            // The list is cleared first, so a missing, empty or unparsable stored response leaves
            // it empty and does not touch the tags list.
            featuredItems.clear()
            val jsonFeaturedTags: String? = storeUserData.getString("RESPONSE_FEATURED_TAGS")
            if (jsonFeaturedTags != null && jsonFeaturedTags.length > 0) {
                try {
                    val builder = GsonBuilder()
                    builder.enableComplexMapKeySerialization()
                    builder.serializeNulls()
                    builder.disableHtmlEscaping()
                    builder.setPrettyPrinting()
                    builder.serializeSpecialFloatingPointValues()
                    // Lenient parsing accepts JSON that strict Gson would reject, such as unquoted
                    // names.
                    builder.setLenient()
                    val templateItem =
                        builder.create().fromJson(jsonFeaturedTags, TemplateItem::class.java) as TemplateItem?
                    if (templateItem != null && !templateItem.data.isEmpty()) {
                        featuredItems.addAll(templateItem.data)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            if (featuredItems.size > 0) {
                // A one-row horizontal staggered grid, so the tags scroll sideways; each call puts
                // a new TagAdapter in place of the earlier one.
                findViewById<RecyclerView>(R.id.recyclerViewTagsList).setLayoutManager(
                    StaggeredGridLayoutManager(
                        1,
                        StaggeredGridLayoutManager.HORIZONTAL
                    )
                )
                tagsAdapter = TagAdapter(activity, featuredItems, true)
                findViewById<RecyclerView>(R.id.recyclerViewTagsList).setAdapter(tagsAdapter)
                tagsAdapter!!.itemClickListener = ItemClickHandler(0, this)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun handleDeepLink(intent: Intent?) {
        // Only intents that carry extras are considered; an intent without extras returns here.
        if (intent == null || intent.extras == null) return
        val updatingBMPDone = Ref.BooleanRef()
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnCompleteListener(
            DeepLinkListener(intent, updatingBMPDone, this)
        )
        // The flag is read right after addOnCompleteListener registers the listener, so only a
        // listener that sets it before that returns suppresses the extras handling below.
        if (updatingBMPDone.element.not()) {
            // The type switch and the dataBean and tag checks below are independent. Extras
            // holding type "pro" and a tag open the sale or Plus screen and also SearchActivity
            // with that tag.
            if (intent.extras!!.containsKey("type")) {
                when (intent.extras!!.getString("type")) {
                    "graphicscategories" -> {
                        val id = intent.extras!!.getString("GRAPHICS_ID", "")
                        startActivity(
                            Intent(activity, EditActivity::class.java).putExtra(
                                "GRAPHICS_ID",
                                id
                            )
                        )
                    }
                    "categories" -> {
                        val id = intent.extras!!.getString("CATEGORY_ID", "")
                        // The category id goes to a task posted 100 ms later; a missing id becomes
                        // an empty string.
                        Handler().postDelayed(CallbackTask(1, this, id), 100)
                    }
                    "pro" -> {
                        if (MyApplication.instance.isSaleActive()) {
                            val saleIntent = Intent(activity, SaleActivity::class.java)
                            activity.startActivity(saleIntent)
                        } else {
                            startActivity(Intent(activity, PlusActivity::class.java))
                        }
                    }
                }
            }
            // dataBean takes precedence: the search screen opens only when there is no dataBean
            // extra.
            if (intent.hasExtra("dataBean")) {
                startActivity(
                    Intent(activity, ContentActivity::class.java).putExtra(
                        "dataBean",
                        intent.getSerializableExtra("dataBean")
                    )
                )
            } else if (intent.extras!!.containsKey("tag")) {
                val parameters = Bundle()
                parameters.putString("tag", intent.extras!!.getString("tag"))
                startActivity(Intent(activity, SearchActivity::class.java).putExtras(parameters))
            }
        }
    }

    fun checkForAppUpdate() {
        try {
            // The update prompt count that showPromoDialog raises also stops this check once it
            // exceeds 3; this method never raises it.
            if (storeUserData.getInt(AppConstants.KEY_UPDATE_PROMPT_COUNT) > 3) return
            // The listener is removed from the old manager before a new one replaces it, so this
            // activity is registered with at most one; onDestroy unregisters from the current one.
            appUpdateManager?.unregisterListener(this)
            appUpdateManager = AppUpdateManagerFactory.create(activity)
            appUpdateManager!!.registerListener(this)
            val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
            val listener = AppUpdateInfoListener(this)
            // The update info arrives later through AppUpdateInfoListener; no failure listener is
            // attached.
            appUpdateInfoTask.addOnSuccessListener(listener)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun checkAndShowUpdate() {
        try {
            // Needs loaded settings with updates.status equal to 1; otherwise nothing is shown.
            if (MyApplication.instance.settingContent == null) {
                return
            }
            if (MyApplication.instance.settingContent!!.data.updates != null) {
                if (MyApplication.instance.settingContent!!.data.updates!!.status == 1) {
                    val offerProductId = MyApplication.instance.getUpdateLink()
                    // Order of choice: a forced update calls CommonUtils.showUpdateDialog, an
                    // optional update with a non-empty update link shows the promo dialog, and any
                    // other case falls back to the Play update check.
                    if (MyApplication.instance.isForceUpdate()) {
                        CommonUtils.showUpdateDialog(this)
                    } else if (MyApplication.instance.isOptionalUpdate() && offerProductId != null && offerProductId.length > 0) {
                        showPromoDialog()
                    } else checkForAppUpdate()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun updateBlankCanvasIcon() {
        try {
            if (MyApplication.instance.isProUser()) {
                findViewById<AppCompatImageView>(R.id.imgBlankCanvas).setImageResource(R.drawable.ic_blank_canvas)
            } else {
                val blankCanvasSaves: Int = storeUserData.getInt("BLANK_CANVAS_SAVE_COUNT")
                // The non-pro icon depends on the stored save count: -1, 0 and 1 each have their
                // own drawable, and any other value, such as 2 or 5, shows the locked one.
                when (blankCanvasSaves) {
                    -1 -> findViewById<AppCompatImageView>(R.id.imgBlankCanvas).setImageResource(R.drawable.ic_blank_canvas_3)
                    0 -> findViewById<AppCompatImageView>(R.id.imgBlankCanvas).setImageResource(R.drawable.ic_blank_canvas_2)
                    1 -> findViewById<AppCompatImageView>(R.id.imgBlankCanvas).setImageResource(R.drawable.ic_blank_canvas_1)
                    else -> findViewById<AppCompatImageView>(R.id.imgBlankCanvas).setImageResource(R.drawable.ic_blank_canvas_locked)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    companion object {
        const val REQUEST_NONE = 0

        @JvmStatic
        fun resetTabMargins(tabLayout: TabLayout) {
            // The tab strip is the TabLayout's first child; if it is not a ViewGroup, nothing
            // changes and no layout is requested.
            val slidingTabStrip = tabLayout.getChildAt(0)
            if (slidingTabStrip is ViewGroup) {
                val viewGroup = slidingTabStrip as ViewGroup
                val itemCount = viewGroup.childCount
                var index = 0
                // Whichever branch runs, each tab ends with zero minimum width, zero horizontal
                // padding (vertical padding kept) and zero start, end, left and right margins.
                for (i in 0 until itemCount) {
                    val tabView = viewGroup.getChildAt(i)
                    tabView.setMinimumWidth(0)
                    tabView.setPadding(0, tabView.paddingTop, 0, tabView.paddingBottom)
                    if (tabView.layoutParams is ViewGroup.MarginLayoutParams) {
                        val marginLayoutParams = tabView.layoutParams as ViewGroup.MarginLayoutParams
                        if (index == 0) {
                            // Prevent margin on the first item
                            marginLayoutParams.setMarginStart(0)
                            marginLayoutParams.setMarginEnd(0)
                            marginLayoutParams.leftMargin = 0
                            marginLayoutParams.rightMargin = 0
                        } else if (index == itemCount - 1) {
                            // Margin on the last item
                            marginLayoutParams.setMarginStart(0)
                            marginLayoutParams.setMarginEnd(0)
                            marginLayoutParams.leftMargin = 0
                            marginLayoutParams.rightMargin = 0
                        } else {
                            // Margin on middle items
                            marginLayoutParams.setMarginStart(0)
                            marginLayoutParams.setMarginEnd(0)
                            marginLayoutParams.leftMargin = 0
                            marginLayoutParams.rightMargin = 0
                        }
                    }
                    index++
                }
                // One layout request, after every tab has been changed.
                tabLayout.requestLayout()
            }
        }

        @JvmStatic
        fun observeViewModels(activity: MainActivity) {
            // Each LiveData is set to null before its observer is attached. Unless a newer value
            // arrives first, the observer's first delivery is null rather than an earlier value,
            // so the observers must accept null.
            MyApplication.instance.syncWhenOnline()
            activity.homeViewModel
                .contentsResult
                .setValue(null)
            activity.homeViewModel
                .contentsResult
                .observe(activity, ViewObserverHolder(5, activity))
            activity.dayViewModel
                .templateLiveData.setValue(null)
            activity.dayViewModel
                .templateLiveData.observe(activity, ResultObserver(0, activity))
            activity.fontViewModel
                .categoriesLiveData.setValue(null)
            activity.fontViewModel
                .categoriesLiveData.observe(activity, TemplateObserver(activity))
            // Once the server's settings are in, the share and rate images are kept and the install is reported.
            activity.otherViewModel.settingContentLiveData.observe(activity) { if (it is api.Resource.Success) activity.SaveShareDataTask().execute() }
            // The data refresh starts last, after every observer is attached.
            activity.refreshVisibleListData()
        }

        @JvmStatic
        fun queryLifetimeSkus(activity: MainActivity, isLoadSkuCall: Boolean) {
            try {
                val skuList = ArrayList<String>()
                // The three lifetime product ids. Nothing is queried when the helper is missing or
                // not initialised, and isLoadSkuCall is passed on to MainSkuListener.
                skuList.add("prod.lifetime")
                skuList.add("prod.lifetime.offer")
                skuList.add("prod.lifetime.sale")
                if (activity.billingHelper != null && activity.billingHelper!!.isInitialized()) {
                    activity.billingHelper!!.getPurchaseListingDetails(skuList, MainSkuListener(activity, isLoadSkuCall))
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        @JvmStatic
        fun querySubscriptionSkus(activity: MainActivity, isLoadSkuCall: Boolean) {
            try {
                val skuList = ArrayList<String>()
                // Subscription ids, handed to MainSkuRestoreListener under the same helper check.
                skuList.add("sub.monthly")
                skuList.add("sub.yearly")
                if (activity.billingHelper != null && activity.billingHelper!!.isInitialized()) {
                    activity.billingHelper!!
                        .getSubscriptionListingDetails(skuList, MainSkuRestoreListener(activity, isLoadSkuCall))
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        @JvmStatic
        fun syncPremiumStatus(activity: MainActivity, isLoadSkuCall: Boolean) {
            var updates = true
            try {
                // The previous flag is read before it is overwritten. Example: a stored false with
                // isPremium true stores true, keeps updates true and broadcasts
                // ACTION_PREMIUM_CHANGED; equal values set updates to false and send nothing.
                val wasPremiumPurchased = activity.storeUserData.getBoolean("key_is_premium_purchased")
                activity.storeUserData.setBoolean(
                    "key_is_premium_purchased",
                    activity.isPremium)
                // PURCHASE_UPDATED serves here as a stored boolean key and elsewhere as a
                // broadcast action.
                activity.storeUserData.setBoolean(
                    AppConstants.PURCHASE_UPDATED,
                    activity.isPremium)
                val isPremium = activity.isPremium
                if (wasPremiumPurchased == isPremium) {
                    updates = false
                }
                if (wasPremiumPurchased != isPremium) {
                    val intent = Intent()
                    intent.action = AppConstants.ACTION_PREMIUM_CHANGED
                    activity.sendBroadcast(intent)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                // refreshPremiumUi runs even after an exception; if the comparison was never
                // reached, updates is still true.
                activity.refreshPremiumUi(isLoadSkuCall, updates)
            }
        }

        @JvmStatic
        fun openBlank1x1Canvas(activity: MainActivity) {
            val data = Data(-1)
            data.name = "blank_1X1"
            data.id = 308
            val intent = Intent(activity.activity, EditActivity::class.java).putExtra("is_blank_canvas", 1)
            activity.startActivity(
                intent.putExtra("key_width", 2048).putExtra("key_height", 2048)
                    .putExtra("projectId", 308).putExtra("previewPath", "").putExtra("GRAPHICS_ID", "")
            )
        }

        @JvmStatic
        fun openBlank4x5Canvas(activity: MainActivity) {
            val data = Data(-1)
            data.name = "blank_4X5"
            data.ratio = "4:5"
            data.id = 309
            // 2048 by 2560 keeps the 4:5 ratio: 2048 / 4 = 512 and 512 × 5 = 2560; projectId is
            // 309.
            val intent = Intent(activity.activity, EditActivity::class.java).putExtra("is_blank_canvas", 1)
            activity.startActivity(
                intent.putExtra("key_width", 2048).putExtra("key_height", 2560)
                    .putExtra("projectId", 309).putExtra("previewPath", "").putExtra("GRAPHICS_ID", "")
            )
        }
    }
}
