/*
 * Shows the templates that belong to one Day taken from the launching intent, and opens them in
 * EditActivity. onCreate reads the Day, registers a receiver for connectivity, close and premium
 * broadcasts, then calls refreshData; refreshData can show a cached list at once and then asks the
 * view model to fetch page `page`. setAdapter rebuilds the grid for page 1, or hands further pages
 * to a posted DataRunnable. A tap goes to openItem: a cached template opens directly, and any
 * other template starts a font download behind a modal dialog, which onStateChanged closes.
 * dataList, adapter, page and loadingDialog2 are shared across these steps.
 */
package com.talrivo.activities

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.h
import androidx.appcompat.app.r_2
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.editing.EditActivity
import com.talrivo.pojos.Data
import com.talrivo.pojos.Day
import com.talrivo.pojos.TemplateItem

import app.listeners.ActionClickListener3
import app.listeners.ClickHandler3
import app.listeners.DaysDetailKeyListener
import app.listeners.DaysDetailObserver
import app.listeners.ItemClickListener
import app.listeners.MultiCallback
import app.listeners.NavigationClickListener

import app.ui.adapters.StoryListAdapter

import app.download.ArchiveDownloader

import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.OnRefreshListener

import app.tasks5.DeferredTask

import com.talrivo.utils.CoroutineAsyncTask

import com.google.gson.GsonBuilder

import runnables.DataRunnable

import androidx.core.view.ViewCompat

import ui.DialogHelper

import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Each ArchiveDownloader created here gets this activity as its listener. Views are looked up
 * through findViewCached, so each id is searched for only until it has been found once.
 */
class DaysDetailActivity : BaseShareActivity(), ArchiveDownloader.ProgressListener {

    companion object {
       const val NO_VALUE = 0
    }

    var unusedA = 0

    var unusedB = 0

    /**
     * setAdapter sets this to true after a page-1 rebuild, and prepareLoadMore sets it to false.
     */
    var initialized = true

    /**
     * This is set just before registerReceiver, so onDestroy unregisters only a receiver that
     * onCreate actually registered.
     */
    private var receiverRegistered = false
    /**
     * Every instance of this activity takes whatever DialogHelper.instance holds, creating one
     * only if the field is still null.
     */
    @JvmField val dataManager: DialogHelper = run {
        // shared instance, created on first use
        if (DialogHelper.instance == null) {
            DialogHelper.instance = DialogHelper()
        }
        DialogHelper.instance!!
    }

    /**
     * This same list object is given to the adapter and to submitList. A page-1 rebuild clears it
     * and refills it in place instead of replacing it.
     */
    var dataList = ArrayList<Data>()

    /**
     * The adapter stays null until setAdapter runs for page 1. Code that uses adapter!! before
     * that throws, and its surrounding try block catches and prints the error.
     */
    var adapter: StoryListAdapter? = null
    /**
     * The current listener is kept so that a later page-1 rebuild can remove it before adding a
     * new one, leaving a single scroll listener on the list.
     */
    private var scrollListener: ScrollListener? = null
    /**
     * Gives read-only access to the same adapter reference.
     */
    val designDaysAdapter: StoryListAdapter? get() = adapter

    /**
     * Delegates to findViewCached, so it shares the same cache.
     */
    fun findCachedViewById(id: Int): View? = findViewCached(id)

    /**
     * Set in onCreate from the "childArray" extra. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var day: Day

    /**
     * Page 1 makes setAdapter rebuild the whole list, and any other value appends through
     * DataRunnable. The receiver resets it to 1 on reconnect.
     */
    @JvmField
    var page = 1

    /**
     * Keys are view ids. Only views that were found are stored, so a missing id is searched for
     * again on every call.
     */
    private val viewCache = LinkedHashMap<Int, View>()
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity.
     */
    @JvmField val handler = Handler()
    @JvmField val fullyDrawnReporter = h(1, this)
    /**
     * When which is -1, the call only closes the download dialog. When which is 3, it opens the
     * selected template and then closes the dialog. Any other value does nothing. In the which-3
     * path, the template's fonts are imported from its JSON before EditActivity starts. A failure
     * anywhere in that path still closes the dialog and prints the error.
     */
    override fun onStateChanged(data: Data?, which: Int) {
        if (which != -1) {
            if (which == 3) {
                try {
                    getActivity()
                    data?.let { selectedTemplate ->
                        if (templateDao != null) {
                            r_2.a(templateDao!!, selectedTemplate)
                        }
                        MyApplication.importTemplateFonts(this@DaysDetailActivity,
                            FileUtils.readTemplateJson(this@DaysDetailActivity, selectedTemplate.name),selectedTemplate.name)
                        startActivity(
                            Intent(getActivity(), EditActivity::class.java)
                                .putExtra("content_data", selectedTemplate)
                                .putExtra("previewPath", "")
                        )

                        // If no preview file exists and the device is online, a FavoriteTask runs
                        // whose only effect is to redraw the row. Otherwise the row is redrawn
                        // directly.
                        var templatePreviewFile = FileUtils.findPreviewFile(this, selectedTemplate.name)

                        if (templatePreviewFile == null || !templatePreviewFile.exists()) {

                            var isInternetConnected: Boolean
                            try {
                                val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                // The device counts as online only when an active network exists
                                // and reports that it is connected. Any exception counts as
                                // offline.
                                isInternetConnected = cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
                            } catch (ex: Exception) {
                                isInternetConnected = false
                            }
                            if (isInternetConnected) {
                                // With fromFavoriteClick false and a null itemView, onPostExecute
                                // only calls notifyItemChanged for this position.
                                FavoriteTask(this, selectedTemplate.adapterPosition, selectedTemplate,false,null).execute()
                            }
                        }
                        else{
                            // This adapter!! throws if setAdapter has not run yet, and the outer
                            // catch handles the error.
                            adapter!!.notifyItemChanged(selectedTemplate.adapterPosition)
                        }
                    }
                    if (loadingDialog2 != null && loadingDialog2!!.isShowing) {
                        dismissDialog()
                    }
                } catch (e: Exception) {
                    if (loadingDialog2 != null && loadingDialog2!!.isShowing) {
                        dismissDialog()
                    }
                    e.printStackTrace()
                }
            }
        } else {
            if (loadingDialog2 != null && loadingDialog2!!.isShowing) {
                dismissDialog()
            }
        }

    }

    /**
     * The dialog is only dismissed, not cleared, so loadingDialog2 keeps its reference. A null
     * dialog returns at once, and errors from dismiss are printed.
     */
    fun dismissDialog() {
        try {
            if (loadingDialog2 != null) {
                if (loadingDialog2!!.isShowing) {
                    loadingDialog2!!.dismiss()
                }
            } else {
                return
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The activity is finished first, and then the default back handling still runs.
     */
    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

    /**
     * The order matters here: the toolbar is set up, then day is read, then the downloader and
     * receiver are created, then refreshData runs. The view model is reset and observed only after
     * that.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_specific)
        val toolbar = findViewCached(R.id.mycustomToolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // This throws if the intent has no extras, if "childArray" is missing, or if the value is
        // not a Day.
        day = intent!!.extras!!.getSerializable("childArray") as Day
        // The downloader reports its progress back to this activity. openItem may replace it
        // later.
        this.fontListener = ArchiveDownloader(this).apply {
            listener = this@DaysDetailActivity
        }
        // A single receiver handles all three actions, and onReceive tells them apart by action
        // string.
        val filter = IntentFilter().apply {
            addAction("ACTION_CHECK_INTERNET")
            addAction("ACTION_CLEAR_DETAIL_MONTHS")
            addAction(AppConstants.IS_PREMIUM_PURCHASED)
        }
        receiverRegistered = true
        registerReceiver(networkReceiver, filter)
        (findViewCached(R.id.detailName) as TextView).text = day.name
        // Before refreshData runs, the swipe listener, the refresh button listener and the
        // observer are not yet attached.
        refreshData()
        (findViewCached(R.id.swipeContainer) as SwipeRefreshLayout).setOnRefreshListener(MultiCallback(this))
        (findViewCached(R.id.refresh_btn) as AppCompatTextView).setOnClickListener(ActionClickListener3(0, this))
        // This runs before observe, so any value the LiveData held earlier is replaced by null
        // before the observer can receive it.
        getDayViewModel().templateLiveData.setValue(null)

        // The observer is attached after templateLiveData.setValue(null) has run.
        getDayViewModel().templateLiveData.observe(this,DaysDetailObserver(this))
    }

    override fun onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(networkReceiver)
        }
        super.onDestroy()
    }

    /**
     * The home arrow finishes the activity, and the item is still passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            this.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The ad container is hidden again on every resume once setup is done, covering a change made
     * while the screen was in the background.
     */
    override fun onResume() {
        if(MyApplication.getInstance().isSetupDone()){
            (findViewCached(R.id.ad_view_container) as ConstraintLayout).visibility = View.GONE
        }
        super.onResume()
    }

    /** A next page is on its way: no further page is asked for until it has come. */
    fun prepareLoadMore() {
        initialized = false
    }

    /**
     * Offline, this only shows the no-internet state. Online, it hides the banners, starts the
     * spinner, shows any cached list, and then asks the view model for page `page` of this day.
     */
    fun refreshData() {
        var isInternetConnected: Boolean
        try {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            isInternetConnected = cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
        } catch (ex: Exception) {
            isInternetConnected = false
        }
        try {
            if (!isInternetConnected) {
                showNoInternet()
            } else {
                (findViewCached(R.id.snackBarNoInternet) as ConstraintLayout).visibility = View.GONE
                findViewCached(R.id.no_templateLayout)!!.visibility = View.GONE
                (findViewCached(R.id.swipeContainer) as SwipeRefreshLayout).isRefreshing = true
                // The cache is used only on a first load with an empty list, so a reload that
                // already has items skips it.
                if (page == 1) {
                    if (dataList.size == 0) {
                        val prefs = storeUserData
                        // The cache key is "days_" plus the day id, so day 12 reads "days_12". A
                        // null value makes !! throw, the catch prints it, and the fetch below is
                        // skipped.
                        val str = prefs.getString("days_" + day.id)!!
                        if (str.length > 0) {
                            val jsonBuilder = GsonBuilder()
                            jsonBuilder.enableComplexMapKeySerialization()
                            jsonBuilder.serializeNulls()
                            jsonBuilder.disableHtmlEscaping()
                            jsonBuilder.setPrettyPrinting()
                            jsonBuilder.serializeSpecialFloatingPointValues()
                            jsonBuilder.setLenient()
                            // The whole cached string is parsed as one TemplateItem, and its data
                            // list is shown before the network answer arrives.
                            val templateItems = jsonBuilder.create().fromJson(str, TemplateItem::class.java)
                            setAdapter(templateItems.data)
                        }
                    }
                }
                // The fetch flag and the page number are set on the view model before the call
                // that uses them.
                getDayViewModel().shouldFetch = true
                getDayViewModel().page = page
                getDayViewModel().getDaysTemplate(day.id.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * The task does no work in doInBackground. All effects happen in onPostExecute: the row at
     * position is always redrawn, and the favourite state is toggled only for a favourite click
     * that supplies itemView.
     */
    inner class FavoriteTask(
        private val activity: Activity,
        private val position: Int,
        private val data: Data,
        private val fromFavoriteClick: Boolean,
        private val itemView: View?
    ) : CoroutineAsyncTask<Any?, Any?, Any?>() {

        /**
         * This returns false on both paths, and onPostExecute ignores the result.
         */
        override fun doInBackground(vararg params: Any?): Any {
            return try {
                false
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }

        }


        override fun onPostExecute(result: Any?) {
            var isFavoriteExist = false
            try {
                // This runs before the favourite check, so even a plain refresh request
                // (fromFavoriteClick false) redraws the row.
                adapter!!.notifyItemChanged(position)
                if (fromFavoriteClick && itemView != null) {
                    // A true result takes the removal branch, which shows the unselected icon and
                    // reports false to the home view model. A false result adds the item and
                    // reports true.
                    isFavoriteExist = r_2.k(templateDao!!, data.id.toString())
                    try {
                        if (isFavoriteExist) {
                            r_2.g(MyApplication.getInstance().getContentDaoExported()!!, data.id.toString())
                            val buttonAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in_1)
                            itemView.findViewById<ImageView>(R.id.img_favourite).animation = buttonAnimation
                            buttonAnimation.start()
                            itemView.findViewById<ImageView>(R.id.img_favourite).setImageResource(R.drawable.ic_fav_unselected)
                            getHomeViewModel().setFavorite(data.id.toString(), false)
                        } else {
                            val jsonBuilder = GsonBuilder()
                            jsonBuilder.enableComplexMapKeySerialization()
                            jsonBuilder.serializeNulls()
                            jsonBuilder.disableHtmlEscaping()
                            jsonBuilder.setPrettyPrinting()
                            jsonBuilder.serializeSpecialFloatingPointValues()
                            jsonBuilder.setLenient()
                            jsonBuilder.create().toJson(data, Data::class.java)
                            r_2.d(templateDao!!, data)
                            // The FAV_CLICK count goes up on every add, and the snackbar shows
                            // only while the new count is below 2. From a stored 0, the first add
                            // stores 1 and shows it, and the second stores 2 and does not.
                            storeUserData.setInt(storeUserData.getInt("FAV_CLICK") + 1, "FAV_CLICK")
                            if (storeUserData.getInt("FAV_CLICK") < 2) {
                                val snackbar = Snackbar.make(
                                    findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView,
                                    MyApplication.getInstance().appContext!!.getString(R.string.story_added_in_fav),
                                    Snackbar.LENGTH_LONG
                                )
                                snackbar.show()
                            }
                            val buttonAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in_1)
                            itemView.findViewById<ImageView>(R.id.img_favourite).animation = buttonAnimation
                            buttonAnimation.start()
                            itemView.findViewById<ImageView>(R.id.img_favourite)
                                .setImageResource(R.drawable.ic_favorite_red)
                            getHomeViewModel().setFavorite(data.id.toString(), true)
                        }
                        // The row at data.adapterPosition is also redrawn, in addition to
                        // position, because the two can differ.
                        adapter!!.notifyItemChanged(data.adapterPosition)
                        // This is sent after either branch, so any receiver of
                        // ACTION_UPDATE_FAVOURITE learns of both adds and removals.
                        val updateFavourite = Intent().apply {
                            action = AppConstants.ACTION_UPDATE_FAVOURITE
                        }
                        sendBroadcast(updateFavourite)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } catch (err: Exception) {
                err.printStackTrace()
            }

        }

    }

    /**
     * This is a nested class, not an inner one, so it reaches the activity only through the
     * reference it is given. setAdapter attaches one new instance on each page-1 rebuild.
     */
    class ScrollListener(private val layoutManager: StaggeredGridLayoutManager, private val activity:DaysDetailActivity) : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            // The array must have at least spanCount slots. Only positions[0] is read, which is
            // the last visible item of the first span, and the other spans are ignored.
            val positions = layoutManager.findLastVisibleItemPositions(IntArray(layoutManager.spanCount))
            val lastVisibleItemPosition = positions[0]


            if (activity.findViewCached(R.id.upArrow) as AppCompatImageView? != null) {
                // The arrow shows once that position reaches AppConstants.maxRetryCount and hides
                // below it. A value of -1 means no position, and it leaves the arrow as it is.
                if (lastVisibleItemPosition != -1 && lastVisibleItemPosition >= AppConstants.maxRetryCount) {
                    val upArrow = (activity.findViewCached(R.id.upArrow) as AppCompatImageView)
                    upArrow.visibility = View.VISIBLE
                }
                else if (lastVisibleItemPosition != -1) {
                    val upArrow = (activity.findViewCached(R.id.upArrow) as AppCompatImageView)
                    upArrow.visibility = View.GONE
                }


            }

        }

        /**
         * This repeats the up-arrow rule from onScrollStateChanged on every scroll step and also
         * adjusts the app bar's elevation.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val positions = IntArray(layoutManager.spanCount)
            layoutManager.findLastVisibleItemPositions(positions)
            val lastVisibleItemPosition = positions[0]

            if (activity.findViewCached(R.id.upArrow) as AppCompatImageView? != null) {
                if (lastVisibleItemPosition != -1 && lastVisibleItemPosition >= AppConstants.maxRetryCount) {
                    val upArrow = (activity.findViewCached(R.id.upArrow) as AppCompatImageView)
                    upArrow.visibility = View.VISIBLE
                } else if (lastVisibleItemPosition != -1) {
                    val upArrow = (activity.findViewCached(R.id.upArrow) as AppCompatImageView)
                    upArrow.visibility = View.GONE
                }

            }

            val activity = activity
            try {
                activity.getActivity()
                val view = activity.findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView
                // Up to an offset of 80 the value passed to ViewCompat.setElevation is offset / 8 in
                // integer division, so offset 40 gives 5f and offset 7 gives 0f. Above 80 a fixed
                // 8f is passed.
                if (view.computeVerticalScrollOffset() > 64) {
                    // An offset above 64 fixes the app bar elevation at 8f.
                    val layoutView = activity.findViewCached(R.id.appbar) as AppBarLayout
                    ViewCompat.setElevation(layoutView, 8f)
                } else {
                    val layoutView = activity.findViewCached(R.id.appbar) as AppBarLayout
                    // At an offset of 64 or less, the offset is divided by 8 in integer division,
                    // so 64 gives 8f, 40 gives 5f and 7 gives 0f. The elevation therefore rises
                    // evenly to the same 8f used above 64.
                    ViewCompat.setElevation(layoutView, ((activity.findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView).computeVerticalScrollOffset() / 8).toFloat())
                }
            } catch (exp: Exception) {
                exp.printStackTrace()
            }



        }


    }

    /**
     * Each action is checked on its own, so one intent can match only the branch for its own
     * action.
     */
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == "ACTION_CHECK_INTERNET") {
                var isInternetConnected: Boolean
                try {
                    val cm =
                        this@DaysDetailActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    isInternetConnected = cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
                } catch (ex: Exception) {
                    isInternetConnected = false
                }
                // When offline, the empty layout is added only if there are no items, so a list
                // that is already shown stays visible under the banner.
                if (!isInternetConnected) {
                    (findViewCached(R.id.snackBarNoInternet) as ConstraintLayout).visibility = View.VISIBLE
                    if (dataList.size == 0) {
                        findViewCached(R.id.no_templateLayout)!!.visibility = View.VISIBLE
                    }
                } else {
                    (findViewCached(R.id.snackBarNoInternet) as ConstraintLayout).visibility = View.GONE
                    findViewCached(R.id.no_templateLayout)!!.visibility = View.GONE
                    // Resetting to page 1 makes refreshData and setAdapter rebuild the list from
                    // the start after a reconnect.
                    page = 1
                    refreshData()
                }

            }
            if (intent != null && intent.action == "ACTION_CLEAR_DETAIL_MONTHS") {
                finish()
            }
            // Once setup is done, the redraw needs an adapter and a non-empty list. Otherwise it
            // runs whenever an adapter exists.
            if (intent != null && intent.action == AppConstants.IS_PREMIUM_PURCHASED) {
                if (MyApplication.getInstance().isSetupDone()) {
                    if (adapter != null) {
                        if (dataList != null && dataList.size > 0) {
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }
                else{
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * pos indexes dataList for the cached path, but the download path uses the data argument. If
     * the template is not cached and the device is offline, nothing happens.
     */
    fun openItem(pos: Int, data: Data) {
        if (FileUtils.isContentCached(this, dataList[pos])) {
            startActivity(
                Intent(getActivity(), EditActivity::class.java)
                    .putExtra("content_data", dataList[pos])
                    .putExtra("previewPath", "")
            )

             // This uses the same preview check as onStateChanged: when the preview is missing and
             // the device is online, FavoriteTask redraws the row; otherwise the row is redrawn
             // here.
             var templatePreviewFile = FileUtils.findPreviewFile(this, dataList[pos].name)

            if (templatePreviewFile == null || !templatePreviewFile.exists()) {
                var isInternetConnected: Boolean
                try {
                    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    isInternetConnected = cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
                } catch (ex: Exception) {
                    isInternetConnected = false
                }
                if (isInternetConnected) {
                    FavoriteTask(this, dataList[pos].adapterPosition, dataList[pos], false, null).execute()
                }
            }
            else{
                adapter!!.notifyItemChanged(pos)
            }
        } else {
            var isInternetConnected: Boolean
            try {
                val cm =
                    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                isInternetConnected = cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
            } catch (ex: Exception) {
                isInternetConnected = false
            }
            if (isInternetConnected) {
                try {
                    // The old downloader's listener is cleared first, so it no longer calls this
                    // activity. If fontListener is null, !! throws before a new downloader is
                    // made, and the catch still lets the task and dialog start.
                    fontListener!!.listener = null
                    fontListener = null
                    fontListener = ArchiveDownloader(getActivity()).apply {
                        listener = this@DaysDetailActivity
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                FontDownloadTask(data).execute()
                showDownloadDialog()
            }

        }
    }

    /**
     * For page 1, this rebuilds dataList, the layout manager, the adapter, the listeners and the
     * ads. For later pages, it posts DataRunnable with the new items to the list view. Nothing
     * happens if the RecyclerView is missing, and errors are printed.
     */
    fun setAdapter(savedDatas: ArrayList<Data>) {
        try {
            if (findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView? != null) {

                if (page == 1) {
                    dataList.clear()
                    if (day.description != null) {
                        // The same AppConstants.dataFive object is changed and put at index 0 on
                        // every rebuild that has a description.
                        val dataFive = AppConstants.dataFive
                        dataFive.viewType = AppConstants.MODE_5
                        dataFive.desc = day.description
                        dataList.add(0, dataFive)
                    }

                    dataList.addAll(savedDatas)
                    // The empty state appears only when there is no description and no saved
                    // items. A description with 0 saved items gives a size of 1, so the list is
                    // shown.
                    if (dataList.size == 0) {
                        if (findViewCached(R.id.no_templateLayout) != null) {
                            findViewCached(R.id.no_templateLayout)!!.visibility = View.VISIBLE
                            (findViewCached(R.id.no_data_text) as AppCompatTextView).setText(getString(R.string.text_online_template_not_found))
                            (findViewCached(R.id.refresh_btn) as AppCompatTextView).text = MyApplication.getInstance().appContext!!.getString(R.string.discover_more_text)
                        }
                        if (findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView? != null) {
                            (findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView).visibility = View.GONE
                        }
                    } else {
                        if (findViewCached(R.id.no_templateLayout) != null) {
                            findViewCached(R.id.no_templateLayout)!!.visibility = View.GONE
                        }
                        if (findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView? != null) {
                            (findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView).visibility = View.VISIBLE
                        }
                    }

                    // The column count comes from the stored "CHANGE_SPAN_SIZE" preference.
                    val layoutManager = object : StaggeredGridLayoutManager(
                        storeUserData.getInt("CHANGE_SPAN_SIZE"),
                        StaggeredGridLayoutManager.VERTICAL
                    ) {
                        override fun supportsPredictiveItemAnimations(): Boolean {
                            return true
                        }

                        override fun canScrollHorizontally(): Boolean {
                            return false
                        }

                        override fun canScrollVertically(): Boolean {
                            return true
                        }
                    }
                    // A value of 0 is GAP_HANDLING_NONE, so the layout manager does not move items
                    // to close gaps between spans.
                    layoutManager.setGapStrategy(0)
                    layoutManager.setReverseLayout(false)
                    (findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView).layoutManager = layoutManager
                    (findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView).setHasFixedSize(true)
                    if (findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView? != null) {
                        adapter = StoryListAdapter(
                            this,
                            dataList,
                            findViewCached(R.id.upArrow) as AppCompatImageView,
                            findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView
                        )
                    }
                    // The differ receives the same list instance that the adapter was built with.
                    adapter!!.differ.submitList(dataList)
                    (findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView).setAdapter(adapter)
                    (findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView).setItemAnimator(null)
                    val animator = (findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView).itemAnimator
                    if (animator is SimpleItemAnimator) {
                        animator.supportsChangeAnimations = false
                    }
                    if (findViewCached(R.id.swipeContainer) as SwipeRefreshLayout? != null) {
                        (findViewCached(R.id.swipeContainer) as SwipeRefreshLayout).isRefreshing = false
                        (findViewCached(R.id.swipeContainer) as SwipeRefreshLayout).isEnabled = true
                    }

                    //set Listeners
                    adapter!!.itemLongClickListener = ClickHandler3(0, this)
                    adapter!!.itemClickListener = ItemClickListener(0, this)
                    adapter!!.imageLoader = object :
                        OnRefreshListener {
                        override fun onRefresh() {
                            (findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView).post(DeferredTask(2, this@DaysDetailActivity))
                        }
                    }
                    (findViewCached(R.id.upArrow) as AppCompatImageView).setOnClickListener(
                        NavigationClickListener(
                            this, 0
                        )
                    )
                    // Any earlier listener is removed before the new one is added and stored, so
                    // repeated page-1 rebuilds do not stack listeners.
                    scrollListener?.let { (findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView).removeOnScrollListener(it) }
                    (findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView).addOnScrollListener(ScrollListener(layoutManager, this).also { scrollListener = it })
                    getActivity()
                    val layoutView = findViewCached(R.id.appbar) as AppBarLayout
                    // Elevation is reset to 0 because a rebuilt list starts at offset 0, which
                    // matches the scroll rule.
                    ViewCompat.setElevation(layoutView, 0f)
                    // The load flags are cleared so that the next page can be requested.
                    adapter!!.isLoading = false
                    initialized = true

                    // Once setup is done, the ad area is hidden. Otherwise a banner is loaded into
                    // it.
                    if(MyApplication.getInstance().isSetupDone()){
                        (findViewCached(R.id.ad_view_container) as ConstraintLayout).visibility = View.GONE
                    }
                    else{
                        MyApplication.getInstance().admobUtils.loadBanner(findViewCached(R.id.ad_view_container) as ConstraintLayout,getString(R.string.admob_banner_search_result),getString(R.string.facebook_banner_search_result))
                    }
                } else {
                    (findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView).visibility = View.VISIBLE
                    (findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView).post(DataRunnable(2,this, savedDatas))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }finally {
            MyApplication.getInstance()
        }
    }

    /**
     * Each call builds a new dialog through createDownloadDialog and replaces loadingDialog2, then
     * shows it if it is not already showing.
     */
    fun showDownloadDialog() {
        try {
            val message = MyApplication.getInstance().appContext!!.getString(R.string.download_template1)
            createDownloadDialog(message)
            try {
                if (loadingDialog2 != null && !loadingDialog2!!.isShowing) {
                    loadingDialog2!!.show()
                    // The not-focusable flag from createDownloadDialog is cleared only after show.
                    // This lets the window take focus, so its key listener can receive keys.
                    loadingDialog2!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                }
            } catch (exp: Exception) {
                exp.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @JvmField var loadingDialog2: Dialog? = null

    /**
     * requestFeature must run before setContentView, or the platform throws. The dialog cannot be
     * cancelled, so back presses reach DaysDetailKeyListener instead of closing it.
     */
    fun createDownloadDialog(message: String) {
        try {
            loadingDialog2 = Dialog(this)
            loadingDialog2!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            loadingDialog2!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            loadingDialog2!!.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            loadingDialog2!!.setContentView(R.layout.custom_dialog_new)
            loadingDialog2!!.setCancelable(false)
            (loadingDialog2!!.findViewById<View>(R.id.progressMessage) as AppCompatTextView).text = message
            loadingDialog2!!.setOnKeyListener(DaysDetailKeyListener(this))

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The connection is checked again through the application context, and a null context counts
     * as offline. When online, nothing changes.
     */
    fun showNoInternet() {
        try {
            var isInternetConnected: Boolean
            val appContext = applicationContext
            if (appContext != null) {
                try {
                    val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    isInternetConnected = cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
                } catch (ex: Exception) {
                    isInternetConnected = false
                }
            } else {
                isInternetConnected = false
            }
            if (!isInternetConnected) {
                val intent = Intent()
                intent.action = "ACTION_CHECK_INTERNET"
                // The registered receiver also handles this action, so it repeats the same offline
                // banner and empty-layout logic.
                sendBroadcast(intent)
                (findViewCached(R.id.snackBarNoInternet) as ConstraintLayout).visibility = View.VISIBLE
                if (dataList.size == 0) {
                    findViewCached(R.id.no_templateLayout)!!.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * On the first call for an id, this searches the layout and stores a non-null result. Later
     * calls return the stored view. setContentView runs only once in onCreate, so the stored views
     * stay attached.
     */
    fun findViewCached(id:Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.also { v -> viewCache[id] = v }
    }

}
