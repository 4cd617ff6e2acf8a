/*
 * Runs one of several main-thread UI tasks, with kind choosing how target is cast. Kind 0 loads
 * the next page into a FeatureDetailActivity list, swapping the loader row. Kind 1 does
 * MainActivity's startup wiring: bottom pager, click handlers, sale image preloads, install
 * referrer and paid-content observation. Kind 2 schedules a ViewTaskRunnable on a StickerView held
 * in a Ref.ObjectRef, kind 3 runs a PendingAction, and any other kind returns FavouriteFragment to
 * its top. A target of the wrong type for its kind throws ClassCastException when run.
 */
package app.listeners

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.FeatureDetailActivity
import com.talrivo.activities.MainActivity
import app.editing.gestures.StickerView
import com.talrivo.fragments.DaysFragment
import com.talrivo.fragments.FavouriteFragment
import com.talrivo.views.CustomViewPager
import app.actions.PendingAction
import app.asset.AppConstants
import app.asset.MediaUrls
import app.base.HomeFragment
import app.base.MainTabsFragment
import app.observers.HomeDataObserver
import com.android.installreferrer.api.InstallReferrerClient
import editor.panel.ViewTaskRunnable
import app.tasks4.DeferredAction
import kotlin.jvm.internal.Ref

class UiTaskRunnable(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as FeatureDetailActivity
                // Paging goes ahead only when no load is running, the list is non-empty and fewer
                // than count items are held; for example, 20 of 45 continues, while 45 of 45
                // stops.
                if (!activity.isLoading && activity.dataList!!.size > 0 && activity.dataList!!.size < activity.count) {
                    // Drop the previous loading placeholder before appending the next page
                    var isAdded = false
                    var adPosition: Int = -1
                    // The loop keeps the last loader row's position, so only that one row is
                    // removed.
                    for (i in activity.dataList!!.indices) {
                        if (activity.dataList!!.get(i).viewType == AppConstants.LOADER_VIEW_TYPE) {
                            isAdded = true
                            adPosition = i
                        }
                    }
                    if (isAdded && adPosition != -1) {
                        activity.dataList!!.removeAt(adPosition)
                        activity.adapter!!.notifyItemRemoved(adPosition)
                    }

                    if (activity.isReady) {
                        activity.getActivityContext()
                        val context = activity.getActivityContext()
                        var isConnected = false
                        // Any failure, including a null context, leaves isConnected false, so the
                        // next page is not requested.
                        try {
                            val cm = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            if (cm.activeNetworkInfo != null) {
                                val activeNetwork = cm.activeNetworkInfo!!
                                if (activeNetwork.isConnected) {
                                    isConnected = true
                                }
                            }
                        } catch (e: Exception) {
                        }
                        if (isConnected) {
                            // With 20 items, this makes 21 and announces an insert at position 20;
                            // the next run finds and removes that row before fetching again.
                            activity.dataList!!.add(AppConstants.singleData)
                            activity.adapter!!.notifyItemRangeInserted(activity.dataList!!.size - 1, 1)

                            val tagId = activity.tagName
                            if (tagId != null) {
                                // page is advanced only when a tag name is available, immediately
                                // before the fetch that uses it.
                                activity.page++
                                activity.fetchTemplates(tagId)
                            }
                        }
                    }
                }
            }
            1 -> {
                val activity = target as MainActivity
                // Deep links in the launching intent are handled before the rest of the screen is
                // wired up.
                activity.handleDeepLink(activity.intent)

                activity.setSupportActionBar(activity.findViewCached<Toolbar>(R.id.tb))
                activity.supportActionBar!!.setDisplayShowTitleEnabled(false)
                activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)

                try {
                    val fragmentManager = activity.supportFragmentManager
                    // Fragments are added in the order Days, Home, MainTabs, so pager index 1 is
                    // HomeFragment.
                    activity.bottomPagerAdapter = activity.BottomPagerAdapter(fragmentManager)
                    val daysFragment = DaysFragment()
                    activity.bottomPagerAdapter.fragments.add(daysFragment)
                    val homeFragment = HomeFragment()
                    activity.bottomPagerAdapter.fragments.add(homeFragment)

                    val mainTabsFragment = MainTabsFragment()
                    activity.bottomPagerAdapter.fragments.add(mainTabsFragment)

                    activity.findViewCached<CustomViewPager>(R.id.viewPagerMain)!!.adapter = activity.bottomPagerAdapter
                    // A limit of 3 keeps all three pages alive instead of recreating them on page
                    // switches.
                    activity.findViewCached<CustomViewPager>(R.id.viewPagerMain)!!.setOffscreenPageLimit(3)

                    activity.findViewCached<CustomViewPager>(R.id.viewPagerMain)!!.setCurrentItem(AppConstants.MODE_1, false)
                    activity.findViewCached<CustomViewPager>(R.id.viewPagerMain)!!.setPagingEnabled(false)
                    activity.findViewCached<CustomViewPager>(R.id.viewPagerMain)!!.setPageTransformer(false, null)
                    activity.findViewCached<CustomViewPager>(R.id.viewPagerMain)!!.addOnPageChangeListener(MainPageChangeListener(activity))

                    if (AppConstants.DEBUG_MODE) {
                        // In debug mode an ActionRunnable2 is posted for 500 ms later in place of
                        // selecting tab 1 directly.
                        Handler().postDelayed(ActionRunnable2(2, activity), if (AppConstants.DEBUG_MODE) 500L else 10L)
                    } else {
                        activity.selectTab(1)
                    }
                    // Handler() binds to the calling thread's looper, so DeferredAction runs on
                    // that thread 100 ms later.
                    Handler().postDelayed(DeferredAction(3, activity), 100L)

                    activity.findViewCached<RecyclerView>(R.id.rv_bottom_navigation)!!.visibility = View.VISIBLE
                    activity.findViewCached<TabLayout>(R.id.tabs)!!.visibility = View.GONE
                    // The pager ends on page 1, the home fragment, whatever MODE_1 selected above.
                    activity.findViewCached<CustomViewPager>(R.id.viewPagerMain)!!.currentItem = 1

                } catch (e: Exception) {
                    // A failure in pager setup is only printed, and the steps below still run.
                    e.printStackTrace()
                }

                activity.selectTab(activity.currentTabPosition)

                activity.findViewCached<ConstraintLayout>(R.id.cl_make_your_own)!!.setOnClickListener(MainFabClickListener(activity))
                activity.findViewCached<ConstraintLayout>(R.id.cl_bulk_import)!!.setOnClickListener(BulkImportClickListener(activity))

                activity.findViewCached<ConstraintLayout>(R.id.cl_blank_canvas)!!.setOnClickListener(
                    ClickHandler(0, activity))
                activity.updateBlankCanvasIcon()
                // Each image field must be non-null while a sale is active; pro_image is the only
                // one passed false as imageUrl's second argument.
                if (MyApplication.instance.isSaleActive()) {
                    val sale = MyApplication.instance.sale
                    if (sale != null) {
                        // Warm the image cache for the sale banners
                        val context = activity.getActivityContext()
                        Glide.with(context).load(
                            MediaUrls.imageUrl(sale.home_image!!, true)).preload()

                        val context1 = activity.getActivityContext()
                        Glide.with(context1).load(
                            MediaUrls.imageUrl(sale.setting_image!!, true)).preload()

                        val context2 = activity.getActivityContext()
                        Glide.with(context2).load(
                            MediaUrls.imageUrl(sale.pro_image!!, false)).preload()
                    }
                }

                if (!MyApplication.instance.isSetupDone() && MyApplication.instance.isSaleActive()) {
                    // This is posted after 2500 ms, only when setup is not yet done and a sale is
                    // active.
                    Handler().postDelayed(androidx.appcompat.widget.k1_2(3, activity), 2500L)
                }

                // The install referrer connection is attempted on each run until IS_REFERRAL_SENT
                // is stored; the client is kept in billingServiceConnection and
                // MainServiceListener gets its callbacks.
                if (!activity.getPreferenceStore().getBoolean(AppConstants.IS_REFERRAL_SENT)) {
                    try {
                        val context = activity.getActivityContext()
                        activity.billingServiceConnection = InstallReferrerClient.newBuilder(context!!).build()
                        activity.billingServiceConnection!!.startConnection(MainServiceListener(activity))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                activity.loadFeaturedTags()
                activity.getHomeViewModel().getPaidContent()
                // The observer is registered after the request starts; LiveData delivers its
                // latest value to a newly active observer, so an early result still reaches
                // HomeDataObserver.
                activity.getHomeViewModel().paidContentResult.observe(activity, HomeDataObserver(1, activity))
                activity.findViewCached<CustomViewPager>(R.id.viewPagerMain)!!.postDelayed(androidx.emoji2.text.l_2(2, activity), 1500L)
            }
            2 -> {
                // The Ref.ObjectRef itself is passed on, so ViewTaskRunnable sees whatever element
                // holds when it runs 200 ms later.
                val finalView = target as Ref.ObjectRef<*>
                (finalView.element as StickerView).postDelayed(ViewTaskRunnable(0, finalView), 200L)
            }
            3 -> {
                (target as PendingAction).perform()
            }
            else -> {
                // Returns the favourites screen to its resting state: close icon hidden, main
                // chrome hidden, list at the first item, and app bar flattened and expanded
                // without animation.
                val favouriteFragment = target as FavouriteFragment
                favouriteFragment.findViewCached<AppCompatImageView>(R.id.ivClose)!!.visibility = View.GONE
                (favouriteFragment.requireActivity() as MainActivity).hideMainChrome()
                favouriteFragment.findViewCached<RecyclerView>(R.id.recyclerViewTemplates)!!.scrollToPosition(0)
                ViewCompat.setElevation(
                    (favouriteFragment.requireActivity() as MainActivity).findViewCached<AppBarLayout>(R.id.appBarLayout)!!, 0F)
                (favouriteFragment.requireActivity() as MainActivity).findViewCached<AppBarLayout>(
                    R.id.appBarLayout)!!.setExpanded(true, false)
            }
        }
    }
}
