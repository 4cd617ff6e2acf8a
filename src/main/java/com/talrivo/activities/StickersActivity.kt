/*
 * Hosts a sticker category fragment and a search panel whose results fill a three-column grid.
 * onCreate registers a broadcast receiver and adds the fragment. It waits for the tab container's
 * first global layout before it sets the banner and wires the search field, the clear button and
 * the result observer. Search state lives in stickers, pageNumber, resultCount and hasMore.
 * loadCachedSearch sets them up, fetchSearchPage asks the view model for a page, and showResults
 * applies what comes back. resetSearch empties all of this and returns the screen to the category
 * tabs.
 */
package com.talrivo.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.b_2
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager2.widget.ViewPager2

import runnables.PostedRunnable

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.GsonBuilder
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.DataBean

import app.listeners.ActionClickListener2
import app.listeners.ClickHandler3
import app.listeners.DeferredActionRunnable
import app.listeners.DispatchRunnable
import app.listeners.ActionRunnable4
import app.listeners.SearchEditorActionListener
import app.listeners.StickersFocusListener
import app.listeners.StickersNoOpFocusListener
import app.listeners.StickersTextWatcher

import app.ui.adapters.StoryBackgroundAdapter

import app.tasks4.MultiTaskRunnable
import app.tasks4.TaskRunnable

import app.asset.AppConstants
import app.asset.OnRefreshListener

import app.base.StickerCategoryFragment

import app.observers2.StickerResultObserver


import org.json.JSONObject

import java.util.ArrayList

/**
 * The stickers list is handed to the adapter when the adapter is built; after that this class only
 * clears and refills that same instance and never reassigns it.
 */
class StickersActivity : BaseShareActivity() {

    /**
     * Holds the current search results, which showResults and resetSearch change in place.
     */
    @JvmField
    var stickers: ArrayList<DataBean> = ArrayList()
    /**
     * Set by loadCachedSearch just before fetchSearchPage passes it to the view model.
     */
    var searchQuery = ""
    /**
     * showResults treats page 1 as a fresh result set and hands any other page to a posted
     * DispatchRunnable.
     */
    var pageNumber = 1
    /**
     * Recomputed at the end of every showResults call from resultCount and the list size.
     */
    var hasMore = true
    /**
     * Total taken from the count field of a cached response.
     */
    var resultCount = 0
    /**
     * Kept so showResults can remove the previous scroll listener before it adds a new one, so
     * repeated page-1 results leave only one listener attached.
     */
    private var searchScrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Passed unchanged to the adapter constructor; nothing in this class assigns it.
     */
    var adapterTag = ""
    /**
     * Stays empty unless the launching intent carries a categoryId extra; it is passed to the
     * fragment constructor.
     */
    var categoryId = ""
    @JvmField
    var searchAdapter: StoryBackgroundAdapter? = null
    /**
     * Created once in onCreate; the layout callback reads its vpTopsSticker pager to decide
     * whether the banner shows.
     */
    var searchFragment: StickerCategoryFragment? = null
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    val actionReceiver = StickerActionReceiver()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_select_sticker)
        // Raises the shared position threshold that the search list's scroll listeners compare
        // against; onDestroy sets it back to 10.
        AppConstants.maxRetryCount = 15
        val filter = IntentFilter()
        filter.addAction(AppConstants.ACTION_SPECIAL_OFFER)
        filter.addAction(AppConstants.ACTION_STICKER_PURCHASED)
        filter.addAction("ACTION_CHECK_INTERNET")
        filter.addAction(AppConstants.IS_PREMIUM_PURCHASED)
        // Also receives the ACTION_CHECK_INTERNET broadcast that onBillingStateChanged sends from
        // this same activity.
        registerReceiver(actionReceiver, filter)
        setSupportActionBar(findViewById(R.id.toolBar))

        // The assertions rely on setSupportActionBar having just installed the layout's toolbar.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The extra is optional; without it categoryId keeps its empty default.
        if ((getIntent() != null) && (getIntent().getExtras() != null) && getIntent().hasExtra(
                "categoryId"
            )
        ) {
            val extras: Bundle? = getIntent().getExtras()
            categoryId =
                extras!!.getString("categoryId", "")!!
        }
        searchFragment = StickerCategoryFragment(categoryId)
        val beginTransaction =
            supportFragmentManager.beginTransaction()
        beginTransaction.add(
            R.id.parent,
            searchFragment!!
        )
        // commitAllowingStateLoss does not throw if state was already saved, and the fragment is
        // added later, so its views are not ready while onCreate is still running.
        beginTransaction.commitAllowingStateLoss()

        // Goes through onBackPressed, so while search is open this closes the search rather than
        // the activity.
        findViewById<Toolbar>(R.id.toolBar).setNavigationOnClickListener { v: View? ->
            this.onBackPressed()
        }
        findViewById<AppCompatImageView>(R.id.scrollToTop)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    try {
                        // Debounces repeated taps on the scroll-to-top button
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val clickAllowed: Boolean
                        // A tap counts only if at least 600 ms have passed since the shared last
                        // click time. For example, with taps at 1000 ms and 1400 ms, only the
                        // first one scrolls.
                        if (elapsedRealtime - AppConstants.lastClickTime >= 600L) {
                            AppConstants.lastClickTime = SystemClock.elapsedRealtime()
                            clickAllowed = true
                        } else {
                            clickAllowed = false
                        }
                        // Visibility 0 is View.VISIBLE, so the list jumps to the top only while
                        // the search panel is shown.
                        if (clickAllowed && findViewById<ConstraintLayout>(R.id.layoutSearchContent).visibility == 0) {
                            findViewById<RecyclerView>(R.id.rv_search).scrollToPosition(0)
                        }
                        // The button is hidden on every tap, including taps the debounce blocked.
                        findViewById<AppCompatImageView>(R.id.scrollToTop).visibility = View.GONE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        //Banner ads
        try {
            val bannerContainer = findViewById<ConstraintLayout>(R.id.bannerContainer)
            // Banners are requested only while setup is not done. The container is then hidden
            // right away, and the layout callback below decides whether it shows.
            if (!MyApplication.getInstance().isSetupDone()) {
                MyApplication.getInstance()
                    .getAdmobUtils()
                    .loadBanner(
                        findViewById<ConstraintLayout>(R.id.bannerContainer), getString(
                            R.string.admob_sticker_pack_banner_id
                        ), getString(R.string.facebook_sticker_pack_ad_id)
                    )

            }
            bannerContainer.visibility = View.GONE
            val viewTreeObserver =
                findViewById<ConstraintLayout>(R.id.tabContainer)
                    .viewTreeObserver
            // Waits for the tab container's layout, by which point the fragment committed above
            // can be searched for its pager.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed at once so the callback runs only on the first layout pass.
                    findViewById<ConstraintLayout>(R.id.tabContainer).viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                    if (searchFragment != null) {
                        // The banner shows only when setup is not done and the progress bar is
                        // gone, and then only if the pager is on a page other than 0, or is on
                        // page 0 while the search panel is visible. For example, page 2 with the
                        // progress bar gone shows it, and page 0 with search hidden hides it.
                        if ((!MyApplication.getInstance().isSetupDone()) && ((searchFragment!!
                                .findCachedViewById(R.id.vpTopsSticker) as ViewPager2?)!!.currentItem != 0
                                    ) && (findViewById<ProgressBar>(R.id.progressBar).visibility == View.GONE)
                        ) {
                            findViewById<ConstraintLayout>(R.id.bannerContainer).visibility =
                                View.VISIBLE
                        } else if ((searchFragment!!
                                .findCachedViewById(R.id.vpTopsSticker) as ViewPager2?)!!.currentItem == 0
                        ) {
                            if (!MyApplication.getInstance().isSetupDone() && (findViewById<ConstraintLayout>(
                                    R.id.layoutSearchContent
                                ).visibility == View.VISIBLE) && (findViewById<ProgressBar>(R.id.progressBar)
                                    .visibility == View.GONE)
                            ) {
                                findViewById<ConstraintLayout>(R.id.bannerContainer).visibility =
                                    View.VISIBLE
                            } else {
                                findViewById<ConstraintLayout>(R.id.bannerContainer).visibility =
                                    View.GONE
                            }
                        } else {
                            findViewById<ConstraintLayout>(R.id.bannerContainer).visibility =
                                View.GONE
                        }
                    }
                    // From here on the search field, clear button and observer are wired once,
                    // after the first layout.
                    findViewById<AppCompatEditText>(
                        R.id.searchEditText
                    ).clearComposingText()
                    findViewById<AppCompatEditText>(R.id.searchEditText).onFocusChangeListener =
                        StickersFocusListener(this@StickersActivity)
                    findViewById<AppCompatEditText>(R.id.searchEditText).addTextChangedListener(
                        StickersTextWatcher(this@StickersActivity)
                    )
                    findViewById<AppCompatEditText>(R.id.searchEditText).setOnEditorActionListener(
                        SearchEditorActionListener(
                            this@StickersActivity
                        )
                    )
                    // On API 30 and above the focus listener set just above is replaced, so only
                    // one of the two focus listeners stays attached.
                    if (Build.VERSION.SDK_INT > 29) {
                        findViewById<AppCompatEditText>(R.id.searchEditText).onFocusChangeListener =
                            StickersNoOpFocusListener()
                    }
                    findViewById<AppCompatImageView>(R.id.clearQuery).setOnClickListener(
                        ActionClickListener2(
                            3,
                            this@StickersActivity
                        )
                    )
                    // Clearing the LiveData before observing makes the observer's first delivery
                    // null rather than an earlier result.
                    graphicViewModel.searchResult.setValue(null)
                    graphicViewModel.searchResult
                        .observe(this@StickersActivity, StickerResultObserver(this@StickersActivity))
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * unregisterReceiver is wrapped because it throws when the receiver is not registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            unregisterReceiver(actionReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Restores the threshold that onCreate raised to 15.
        AppConstants.maxRetryCount = 10
    }


    override fun onPause() {
        // adsEnabled is true only between onResume and onPause.
        adsEnabled = false
        super.onPause()
    }

    override fun onResume() {
        adsEnabled = true
        super.onResume()
    }

    /**
     * Hides the soft keyboard using the search field's window token, with no extra flags.
     */
    fun hideKeyboard() {
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            findViewById<AppCompatEditText>(R.id.searchEditText).windowToken,
            0
        )
    }

    /**
     * While the search panel is visible, back only resets the search. Otherwise it sets result
     * code 0, which is RESULT_CANCELED, and finishes.
     */
    override fun onBackPressed() {
        if (findViewById<ConstraintLayout>(R.id.layoutSearchContent).visibility == View.VISIBLE) {
            resetSearch()
        } else {
            setResult(0)
            super.onBackPressed()
        }
    }

    /**
     * Clears the results and notifies the adapter, then brings back the category tabs, hides the
     * search panel and its extras, empties and unfocuses the field, and hides the keyboard.
     * MultiTaskRunnable 7 is posted to the tab layout's queue, so it runs after this method
     * returns.
     */
    fun resetSearch() {
        stickers.clear()
        if (searchAdapter != null) {
            searchAdapter!!.notifyDataSetChanged()
        }
        if (findViewById<LinearLayout>(R.id.emptyStickers).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.emptyStickers).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.no_connection_layout).visibility = View.GONE
        updateAppBarElevation()
        findViewById<TabLayout>(R.id.tabLayoutStickerCategory).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.layoutSearchContent).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.scrollToTop).visibility = View.GONE
        // Setting empty text also fires the text watcher added in onCreate.
        findViewById<AppCompatEditText>(R.id.searchEditText).setText("")
        findViewById<AppCompatEditText>(R.id.searchEditText).clearFocus()
        if (findViewById<View?>(R.id.loadMoreProgress) != null) {
            findViewById<View>(R.id.loadMoreProgress).visibility = View.GONE
        }
        // FOCUSABLE_AUTO exists only from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            findViewById<AppCompatEditText>(R.id.searchEditText).setFocusable(View.FOCUSABLE_AUTO)
        }
        hideKeyboard()
        val fragment = searchFragment
        if (fragment != null) {
            (fragment.hostActivity as StickersActivity).findViewById<TabLayout>(R.id.tabLayoutStickerCategory)
                .post(MultiTaskRunnable(7, fragment))
        }
    }

    /**
     * Elevation grows by one for every 8 pixels of scroll offset, using integer division, up to a
     * cap of 8. An offset of 40 gives 5, 63 gives 7, and anything above 64 gives 8. It does
     * nothing when rv_search is absent.
     */
    fun updateAppBarElevation() {
        try {
            if (findViewById<RecyclerView?>(R.id.rv_search) != null) {
                if (findViewById<RecyclerView>(R.id.rv_search).computeVerticalScrollOffset() > 64) {
                    ViewCompat.setElevation(findViewById<AppBarLayout>(R.id.appbar), 8.0f)
                } else {
                    ViewCompat.setElevation(
                        findViewById<AppBarLayout>(R.id.appbar),
                        (findViewById<RecyclerView>(R.id.rv_search).computeVerticalScrollOffset() / 8).toFloat()
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Acts only when the flag actually changes, so repeated calls with the same value do nothing.
     * When enabled, it dismisses a shown snackbar and hides the no-internet bar. When disabled, it
     * shows the bar only if the search panel is not visible. Either branch then sends
     * ACTION_CHECK_INTERNET, which this activity's receiver turns into MultiTaskRunnable 4 after
     * 500 ms.
     */
    override fun onBillingStateChanged(enabled: Boolean) {
        if (syncEnabled != enabled) {
            syncEnabled = enabled
            if (enabled) {
                if ((snackbar != null) && (snackbar!!.isShown())) {
                    snackbar!!.dismiss()
                }
                if ((currentActivity() as StickersActivity).findViewById<ConstraintLayout?>(R.id.snackBarNoInternet) != null) {
                    (currentActivity() as StickersActivity).findViewById<ConstraintLayout>(R.id.snackBarNoInternet).visibility =
                        View.GONE
                }
            } else if ((currentActivity() as StickersActivity).findViewById<ConstraintLayout?>(R.id.snackBarNoInternet) != null) {
                if (findViewById<ConstraintLayout>(R.id.layoutSearchContent).visibility != View.VISIBLE) {
                    (currentActivity() as StickersActivity).findViewById<ConstraintLayout>(R.id.snackBarNoInternet).visibility =
                        View.VISIBLE
                }
            }
            val intent = Intent()
            intent.action = "ACTION_CHECK_INTERNET"
            sendBroadcast(intent)
        }
    }

    /**
     * Hides the empty state, then stores pageNumber on the view model before the request, because
     * getSearchGraphics takes only the query.
     */
    fun fetchSearchPage() {
        findViewById<LinearLayout>(R.id.emptyStickers).visibility = View.GONE
        graphicViewModel
        graphicViewModel.searchPage = pageNumber
        graphicViewModel.getSearchGraphics(searchQuery)
    }

    /**
     * Shows any response cached under RESPONSE_RESOURCE_SEARCH_ plus the query right away. The
     * finally block then always resets to page 1 and requests a fresh search, even for an empty
     * query or a failed parse. For example, query cats reads key RESPONSE_RESOURCE_SEARCH_cats,
     * and a stored body with count 40 and 20 data items sets resultCount to 40 and shows 20
     * stickers.
     */
    fun loadCachedSearch(str: String) {
        try {
            if (str.length > 0) {
                // If getString returns null, the assertion throws, and the catch falls through to
                // the request in finally.
                val cachedResponse =
                    getPreferenceStore()
                        .getString(
                            "RESPONSE_RESOURCE_SEARCH_" + str
                        )!!
                if (cachedResponse.length > 0) {
                    val jSONObject = JSONObject(cachedResponse)
                    resultCount = jSONObject.getInt("count")
                    val jSONArray = jSONObject.getJSONArray("data")
                    // The data array is turned back into a string so Gson can parse it with the
                    // list type token.
                    val contentArrayListLocal: ArrayList<DataBean> =
                        GsonBuilder().create().fromJson(
                            jSONArray.toString(),
                            DataBeanListToken().type
                        )
                    stickers.clear()
                    showResults(contentArrayListLocal)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            pageNumber = 1
            searchQuery = str
            fetchSearchPage()
        }
    }

    /**
     * A page-1 result replaces the list, toggles the empty state, and either builds the grid and
     * adapter or, once the adapter exists, posts PostedRunnable 3. It then reassigns the click and
     * load-more listeners and swaps the scroll listener. Any other page is posted to
     * DispatchRunnable with the raw list. Both paths then recompute hasMore and post
     * ActionRunnable4 after 150 ms.
     */
    fun showResults(arrayList: ArrayList<DataBean>) {
        try {
            if (pageNumber == 1) {
                if (findViewById<View?>(R.id.progressBar) != null) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
                // Clear and addAll keep the same list instance the adapter was given.
                stickers.clear()
                stickers.addAll(arrayList)
                // An empty first page shows the sad-cloud error with the no-stickers and
                // retry-later texts.
                if (stickers.size == 0) {
                    if (findViewById<View?>(R.id.emptyStickers) != null) {
                        findViewById<LinearLayout>(R.id.emptyStickers).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.errorImage).setImageDrawable(
                            currentActivity().getDrawable(
                                R.drawable.ic_sad_cloud
                            )
                        )
                        findViewById<TextView>(R.id.errorLabel).text =
                            MyApplication.getInstance().context!!
                                .getString(R.string.txt_no_stickers)
                        findViewById<TextView>(R.id.errorDetail).text =
                            MyApplication.getInstance().context!!
                                .getString(R.string.txt_retry_later)
                    }
                } else if (findViewById<View?>(R.id.emptyStickers) != null) {
                    findViewById<LinearLayout>(R.id.emptyStickers).visibility = View.GONE
                }
                if (searchAdapter != null) {
                    findViewById<RecyclerView>(R.id.rv_search).post(PostedRunnable(3, this))
                } else {
                    // Three columns; the span lookup decides which items take a whole row.
                    val gridLayoutManager = GridLayoutManager(currentActivity(), 3)
                    gridLayoutManager.spanSizeLookup =
                        object : GridLayoutManager.SpanSizeLookup() {
                            // Items of these view types span all three columns
                            override fun getSpanSize(position: Int): Int {
                                // Positions at or beyond the list size get one column, so the
                                // lookup never reads past the list; with 30 stickers, position 30
                                // returns 1.
                                return if (position < stickers.size) {
                                    if ((stickers[position].viewType == AppConstants.GRID_SPAN_COUNT) || (stickers[position].viewType == AppConstants.GRID_COLUMN_COUNT)) 3 else 1
                                } else {
                                    1
                                }
                            }
                        }
                    findViewById<RecyclerView>(R.id.rv_search).setLayoutManager(gridLayoutManager)

                    val itemAnimator = findViewById<RecyclerView>(R.id.rv_search).itemAnimator
                    // Turning off change animations makes item change notifications rebind in
                    // place without the default cross-fade.
                    if (itemAnimator is SimpleItemAnimator) {
                        itemAnimator.supportsChangeAnimations = false
                    }

                    searchAdapter = StoryBackgroundAdapter(
                        currentActivity(),
                        stickers,
                        findViewById<RecyclerView>(R.id.rv_search),
                        findViewById<AppCompatImageView>(R.id.scrollToTop),
                        adapterTag,
                        2
                    )

                    findViewById<RecyclerView>(R.id.rv_search).setAdapter(searchAdapter)


                    // Keeps up to 20 off-screen item views ready for reuse without rebinding.
                    findViewById<RecyclerView>(R.id.rv_search).setItemViewCacheSize(20)
                }
                // Both listeners are set again on every page-1 result, not only when the adapter
                // is created.
                searchAdapter!!
                    .onItemClickListener = ClickHandler3(
                    1,
                    this
                )
                searchAdapter!!
                    .loadMoreListener =
                    object : OnRefreshListener {
                        override fun onRefresh() {
                            val deferredActionRunnable = DeferredActionRunnable(
                                1,
                                this@StickersActivity
                            )
                            // Posting moves the load-more work out of the adapter's callback and
                            // onto a later pass of the main queue.
                            findViewById<RecyclerView>(R.id.rv_search).post(
                                deferredActionRunnable
                            )
                        }
                    }
                // Removing the earlier listener first keeps a single scroll listener attached.
                searchScrollListener?.let { findViewById<RecyclerView>(R.id.rv_search).removeOnScrollListener(it) }
                findViewById<RecyclerView>(R.id.rv_search).addOnScrollListener(object :
                    RecyclerView.OnScrollListener() {
                    // Hides the button only when the last visible position is known and below the
                    // threshold. With the threshold at 15, position 9 hides it, while position 20
                    // or -1 leaves it as it is.
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int
                    ) {
                        try {
                            val visibleItemPosition =
                                (findViewById<RecyclerView>(R.id.rv_search).getLayoutManager() as GridLayoutManager)
                                    .findLastVisibleItemPosition()
                            if (findViewById<AppCompatImageView>(R.id.scrollToTop) != null) {
                                if ((visibleItemPosition == -1) || (visibleItemPosition < AppConstants.maxRetryCount)) {
                                    if (visibleItemPosition != -1) {
                                        findViewById<AppCompatImageView>(
                                            R.id.scrollToTop
                                        ).visibility = View.GONE
                                        return
                                    }
                                    return
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Applies the same hide rule as onScrollStateChanged on every scroll step,
                    // then recomputes the app bar elevation.
                    override fun onScrolled(
                        recyclerView: RecyclerView,
                        dx: Int,
                        dy: Int
                    ) {
                        try {
                            val visibleItemPosition =
                                (findViewById<RecyclerView>(R.id.rv_search).layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                            if (((findViewById<AppCompatImageView>(R.id.scrollToTop) != null) && ((visibleItemPosition == -1) || (visibleItemPosition < AppConstants.maxRetryCount))) && (visibleItemPosition != -1)
                            ) {
                                findViewById<AppCompatImageView>(R.id.scrollToTop).visibility =
                                    View.GONE
                            }
                            updateAppBarElevation()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }.also { searchScrollListener = it })
                // Each page-1 result resets the elevation to 0; scrolling raises it again through
                // updateAppBarElevation.
                ViewCompat.setElevation(
                    (currentActivity() as StickersActivity).findViewById<AppBarLayout>(R.id.appbar),
                    0.0f
                )
            } else {
                // A later page is handed to DispatchRunnable on the recycler view's queue.
                findViewById<RecyclerView>(R.id.rv_search).post(
                    DispatchRunnable(
                        this,
                        arrayList,
                        0
                    )
                )
            }
            // With count 60 and 30 items held this is true. It is true only while fewer items are
            // held than the count.
            hasMore = resultCount > stickers.size
            // A main-looper Handler is used, so this runs on the UI thread whatever thread called
            // showResults.
            Handler(Looper.getMainLooper()).postDelayed(ActionRunnable4(1, this), 150L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showNoInternetDialog() {
        // Anchored on the content root so the snackbar shows whichever panel is open.
        app.asset.UiHelpers.CommonUtils.showSnackbar(findViewById(android.R.id.content), getString(R.string.no_internet_connection))
    }

    fun findViewCached(id: Int) = findViewById<View>(id)

    /**
     * Same lookup as findViewCached but typed nullable, so callers can check for absence.
     */
    fun findCachedViewById(id: Int): View? = findViewById(id)

    /**
     * Returns this activity typed as StickersActivity.
     */
    fun currentContext(): StickersActivity = this

    fun scheduleRefresh() {
        try {
            // Handler() binds to the calling thread's looper and throws on a thread without one;
            // the catch absorbs that.
            Handler().postDelayed(b_2(4, this), 1000L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An inner class, so it can reach the activity's views and adapter. Offer broadcasts post
     * TaskRunnable 3 after 480 ms, connectivity checks post MultiTaskRunnable 4 after 500 ms, and
     * a premium purchase hides the banner and rebinds the results.
     */
    inner class StickerActionReceiver : BroadcastReceiver() {


        override fun onReceive(context: Context?, intent: Intent?) {

            // A null intent is ignored; any failure inside a branch is printed and dropped.
            if (intent != null) {
                try {
                    val action = intent.action
                    if (action == AppConstants.ACTION_SPECIAL_OFFER) {
                        val handler = Handler()
                        val task = TaskRunnable(
                            3,
                            this@StickersActivity
                        )
                        handler.postDelayed(task, 480L)
                    } else if (action == "ACTION_CHECK_INTERNET") {
                        val handler = Handler()
                        val task = MultiTaskRunnable(
                            4,
                            this@StickersActivity
                        )
                        handler.postDelayed(task, 500L)
                    } else if (action == AppConstants.IS_PREMIUM_PURCHASED) {
                        findViewById<ConstraintLayout>(R.id.bannerContainer).visibility =
                            View.GONE
                        if (searchAdapter != null) {
                            searchAdapter!!.notifyDataSetChanged()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The companion is named Defaults, so Kotlin callers can reach these constants through
     * StickersActivity.Defaults as well as directly on the class.
     */
    companion object Defaults {
        const val DEFAULT_FLAG = 0
        /** Read by the Java helpers as StickersActivity.Companion. */
        const val Companion = 0
    }
}
