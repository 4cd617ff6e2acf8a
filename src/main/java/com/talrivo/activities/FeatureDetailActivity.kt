/*
 * Shows a tag's template search results in a staggered grid and opens a chosen template in
 * EditActivity once its content is on the device. The tag comes from an intent extra or from a
 * Firebase dynamic link. searchTag first tries a response stored under "tag_search_<tag>" and
 * otherwise asks searchViewModel for page `page`. setAdapter rebuilds the grid for page 1 and
 * hands later pages to DataUpdateTask. Opening an uncached template creates a new
 * ArchiveDownloader that reports back through onStateChanged, while a broadcast receiver
 * registered in onCreate and removed in onDestroy reloads, closes the screen or refreshes rows.
 */
package com.talrivo.activities

import com.talrivo.utils.CoroutineAsyncTask
import android.annotation.SuppressLint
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
import androidx.appcompat.app.AppCompatActivity
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.appcompat.app.r_2
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.k1_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.editing.EditActivity
import com.talrivo.pojos.Data
import com.talrivo.pojos.TemplateItem

import app.download.ArchiveDownloader
import app.listeners.ActionClickListener5
import app.listeners.ActionRunnable2
import app.listeners.DataUpdateTask
import app.listeners.FeatureDetailDeepLinkListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import app.listeners.FeatureDetailKeyListener
import app.listeners.FeatureRefreshListener
import app.listeners.ItemClickDispatcher
import app.listeners.MultiItemClickListener
import app.listeners.TargetClickListener
import app.listeners.UiTaskRunnable
import app.observers2.ActivityStateObserver
import app.ui.adapters.StoryListAdapter
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.OnRefreshListener
import app.utils.DeviceDetails as AppUtils
import ui.DialogHelper
import app.asset.PreferenceStore as SnackbarViewHolder
import com.google.gson.GsonBuilder as JsonBuilder
import androidx.core.view.ViewCompat

import java.util.Locale

/**
 * Implements ArchiveDownloader.ProgressListener; onCreate and openTemplate both set the
 * downloader's listener to this activity, so download progress arrives in onStateChanged.
 */
class FeatureDetailActivity : BaseShareActivity(), ArchiveDownloader.ProgressListener {

    companion object Defaults {

        const val NO_VALUE = 0
        /** Read by the Java click helpers as FeatureDetailActivity.Companion. */
        const val Companion = 0
    }

    /**
     * Maps view ids to views found in the content view. Only findViewCached fills it and nothing
     * clears it, so its entries assume the layout set in onCreate stays in place.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Total taken from a stored TemplateItem in searchTag; nothing else in this class assigns it.
     */
    var count = 0
    /**
     * Sent to EditActivity as the deepLinkOpen extra. When true, both back and the up button call
     * restartToSplash(false) instead of finish.
     */
    @JvmField var isDeepLinkOpen = false
    /**
     * Set just before registerReceiver, so onDestroy unregisters only a receiver that was actually
     * registered.
     */
    private var isReceiverRegistered = false
    /**
     * Raised when fetchTemplates starts a request and lowered when setAdapter builds page 1.
     */
    @JvmField var isLoading = false

    /**
     * Assigned in onCreate and read by searchTag for stored responses. Reading it before that
     * assignment throws, and searchTag's catch swallows the error.
     */
    lateinit var storeUserData1: SnackbarViewHolder

    /**
     * The single dialog that showDialog and dismissDialog act on. Each createDialog call replaces
     * it with a new instance.
     */
    @JvmField var loadingDialog3: Dialog? = null
    /**
     * Empty until onCreate reads the tagName extra. It is shown in the search bar and reused by
     * the connectivity broadcast to reload.
     */
    @JvmField var tagName: String = ""
    /**
     * Both forward to findViewCached, so helpers outside this class get the same cached lookup.
     */
    fun findCachedViewById(id: Int): View? = findViewCached(id)
    fun `_$_findCachedViewById`(id: Int): View? = findViewCached(id)
    fun currentContext(): AppCompatActivity = activity

    /**
     * Null until the first page-1 setAdapter call and replaced on each later one. Its !! uses in
     * onStateChanged and FavoriteTask sit inside try blocks, so calling them before any result is
     * shown only prints a stack trace.
     */
    @JvmField var adapter: StoryListAdapter? = null
    /**
     * Kept so setAdapter can remove the previous ScrollListener before adding a new one, leaving a
     * single instance attached to the grid.
     */
    private var scrollListener: ScrollListener? = null
    /**
     * Page passed to searchViewModel before each request. setAdapter treats 1 as a full rebuild
     * and any other value as an append; the connectivity broadcast resets it to 1.
     */
    @JvmField var page = 1

    /**
     * Backing list for the grid. openTemplate indexes it by adapter position, so it must line up
     * with what the adapter shows.
     */
    @JvmField var dataList = ArrayList<Data>()
    @JvmField var isReady = true
    /**
     * Reuses the shared DialogHelper.instance, creating and storing one first when none exists.
     * Every activity built afterwards gets that same object.
     */
    @JvmField val sessionManager: DialogHelper = run {
        if (DialogHelper.instance == null) {
            DialogHelper.instance = DialogHelper()
        }
        DialogHelper.instance!!
    }

    /**
     * Handles the three actions added to the filter in onCreate. Each action is tested on its own,
     * so an intent runs only the branch that matches its action.
     */
    private val actionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Counts as offline when there is no active network, when it is not connected, or when
            // the check throws. Offline only reveals the no-internet bar; online restarts at page
            // 1 so the reload replaces the list instead of appending.
            if (intent != null && intent.action == "ACTION_CHECK_INTERNET") {
                var isNetworkAvailable = true
                if (this@FeatureDetailActivity != null) {
                    try {
                        val connectivity =
                            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                        if (connectivity.getActiveNetworkInfo() == null || !connectivity.getActiveNetworkInfo()!!
                                .isConnected()
                        ) {
                            isNetworkAvailable = false
                        }
                    } catch (nex: Exception) {
                        isNetworkAvailable = false
                    }
                }
                if (!isNetworkAvailable) {
                    showNoInternetBar()
                } else {
                    page = 1
                    searchTag(tagName)
                }
            }

            if (intent != null && intent.action == "ACTION_CLEAR_DETAIL_MONTHS") {
                finish()
            }

            // After setup is done, the adapter is refreshed only when it already holds rows.
            // Before setup, any existing adapter is refreshed.
            if (intent != null && intent.action == AppConstants.IS_PREMIUM_PURCHASED) {
                if (MyApplication.getInstance2().isSetupDone) {
                    if (adapter != null && dataList.size > 0) {
                        adapter!!.notifyDataSetChanged()
                    }
                } else {
                    if (adapter != null) adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * activity.
     */
    @JvmField val handler = Handler()
    @JvmField val retryTask = k1_2(2, this)

    /**
     * Status -1 only closes the loading dialog, and status 3 opens the downloaded template. Any
     * other status changes nothing, and the dialog stays up.
     */
    override fun onStateChanged(data: Data?, status: Int) {
        if (status != -1) {
            if (status == 3) {
                try {
                    activityContext
                    if (data != null) {
                        // When templateDao is null this call is skipped, and opening the template
                        // goes on regardless.
                        templateDao?.let { r_2.a(it, data) }
                        // The template JSON, read by name, goes to importTemplateFonts before
                        // EditActivity is launched.
                        MyApplication.importTemplateFonts(
                            this,
                            FileUtils.readTemplateJson(this, data.name),
                            data.name
                        )
                        // Sends the same extras as the cached path in openTemplate: the full Data
                        // object, an empty previewPath and the deep-link flag.
                        startActivity(
                            Intent(
                                activityContext,
                                EditActivity::class.java
                            ).putExtra("content_data", data)
                                .putExtra("previewPath", "").putExtra("deepLinkOpen", isDeepLinkOpen)
                        )
                        // When a preview file already exists, only the row at data.adapterPosition
                        // is redrawn. Without one, and only while online, FavoriteTask runs with
                        // wishList false, and its postExecute also just redraws that row.
                        val created = FileUtils.findPreviewFile(this, data.name!!)
                        if (created != null && created.exists()) {
                            adapter!!.notifyItemChanged(data.adapterPosition)
                        } else {
                            var isNetworkAvailable = true
                            try {
                                val connectivity =
                                    getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                                if (connectivity.getActiveNetworkInfo() == null || !connectivity.getActiveNetworkInfo()!!
                                        .isConnected()
                                ) {
                                    isNetworkAvailable = false
                                }
                            } catch (nex: Exception) {
                                isNetworkAvailable = false
                            }
                            if (isNetworkAvailable) {
                                FavoriteTask(this, data.adapterPosition, data, false, null)
                                    .execute()
                            }
                        }
                    }
                    // The dialog is closed both here and in the catch. That way a failure while
                    // opening the editor does not leave the non-cancelable dialog on screen.
                    if (loadingDialog3 != null && loadingDialog3!!.isShowing) {
                        dismissDialog()
                    }
                } catch (e: Exception) {
                    if (loadingDialog3 != null && loadingDialog3!!.isShowing) {
                        dismissDialog()
                    }
                    e.printStackTrace()
                }
            }
        } else {
            if (loadingDialog3 != null && loadingDialog3!!.isShowing) {
                dismissDialog()
            }
        }
    }

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_max)
        setSupportActionBar(findViewCached(R.id.toolbar) as Toolbar?)
        val actionBar = supportActionBar
        actionBar!!.setDisplayShowTitleEnabled(false)
        val a = supportActionBar
        a!!.setDisplayHomeAsUpEnabled(true)

        // An explicit tagName extra takes priority. Without one, the intent's dynamic link is
        // resolved asynchronously and the result goes to FeatureDetailDeepLinkListener.
        if (intent != null && intent.hasExtra("tagName")) {
            tagName = intent.getExtras()!!.getString("tagName")!!
        }
        if (tagName.isEmpty()) {
            val intent = intent
            if (intent != null) {
                FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                    .addOnCompleteListener(FeatureDetailDeepLinkListener(intent, this@FeatureDetailActivity))
            }
        } else {
            // Posted on the main looper, this runs only after onCreate returns, so the downloader,
            // preferences, receiver and observer set below already exist when it runs.
            Handler().postDelayed(ActionRunnable2(1, this), 10)
        }

        // This downloader reports to onStateChanged through its listener. openTemplate detaches it
        // and builds a new one before each download.
        fontListener = ArchiveDownloader(this)
        fontListener!!.listener = this
        storeUserData1 = SnackbarViewHolder(activityContext)

        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_CHECK_INTERNET")
        intentFilter.addAction("ACTION_CLEAR_DETAIL_MONTHS")
        intentFilter.addAction(AppConstants.IS_PREMIUM_PURCHASED)
        isReceiverRegistered = true
        registerReceiver(actionReceiver, intentFilter)
        (findViewCached(R.id.text_search) as AppCompatTextView).setText("#" + tagName)

        (findViewCached(R.id.swipeRefreshDetail) as SwipeRefreshLayout).setOnRefreshListener(
            FeatureRefreshListener(
                this@FeatureDetailActivity
            )
        )
        (findViewCached(R.id.buttonRetry) as AppCompatTextView).setOnClickListener(
            TargetClickListener(
                0,
                this
            )
        )
        (findViewCached(R.id.image_top) as AppCompatImageView).setOnClickListener(
            ActionClickListener5(
                this,
                0
            )
        )

        // LiveData hands its current value to a newly active observer. Clearing it first means the
        // observer starts from null rather than from any value the LiveData already held.
        searchViewModel!!.searchResults.setValue(null)
        searchViewModel!!.searchResults.observe(this, ActivityStateObserver(2, this))
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, and only when registration happened.
        if (isReceiverRegistered) unregisterReceiver(actionReceiver)
        super.onDestroy()
    }

    /**
     * A new intent reaching this instance is resolved again as a dynamic link; its tagName extra
     * is not read here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                .addOnCompleteListener(FeatureDetailDeepLinkListener(intent, this@FeatureDetailActivity))
        }
    }

    /**
     * Up behaves like back. The method always returns super's result, including for the home item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (isDeepLinkOpen) {
                restartToSplash(false)
            } else {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        // Once setup is done, the banner is hidden on every resume, not only when a page is built.
        if (MyApplication.getInstance2().isSetupDone) {
            (findViewCached(R.id.banner_max_layout) as ConstraintLayout).visibility =
                View.GONE
        }
        super.onResume()
    }

    /**
     * Offline shows the empty-state panel with retry text, the no_connection image and a visible
     * retry button, and leaves the list untouched. Online looks up "tag_search_" plus the tag
     * exactly as given.
     */
    fun searchTag(tag: String) {
        try {
            var isNetworkAvailable = true
            try {
                val connectivity =
                    activityContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                if (connectivity.getActiveNetworkInfo() == null || !connectivity.getActiveNetworkInfo()!!
                        .isConnected()
                ) {
                    isNetworkAvailable = false
                }
            } catch (nex: Exception) {
                isNetworkAvailable = false
            }
            if (!isNetworkAvailable) {
                findViewCached(R.id.no_search_found)!!.setVisibility(View.VISIBLE)
                (findViewCached(R.id.no_connection) as AppCompatTextView).setText(
                    MyApplication.getInstance2().getAppContext()!!.getString(R.string.msg_no_internet)
                )
                (findViewCached(R.id.no_data1) as AppCompatTextView).setText(
                    MyApplication.getInstance2().getAppContext()!!
                        .getString(R.string.msg_click_retry)
                )
                (findViewCached(R.id.buttonRetry) as AppCompatTextView).setText(
                    MyApplication.getInstance2().getAppContext()!!.getString(R.string.retry)
                )
                (findViewCached(R.id.image_view_no_data) as ImageView).setImageDrawable(
                    getResources().getDrawable(
                        R.drawable.no_connection
                    )
                )
                (findViewCached(R.id.buttonRetry) as AppCompatTextView).setVisibility(
                    View.VISIBLE
                )
            } else {
                // Builds a trimmed, lowercased, underscore-joined form, e.g. " Summer Sale "
                // becomes "summer_sale"; the lookup below uses the raw tag instead.
                val searchQuery = tag.trim().lowercase(Locale.ENGLISH)
                    .replace(" ", "_")


                var response: String? =
                    storeUserData1.getString("tag_search_$tag")

                val jsonBuilder = JsonBuilder()
                jsonBuilder.serializeNulls()
                jsonBuilder.enableComplexMapKeySerialization()
                jsonBuilder.disableHtmlEscaping()
                jsonBuilder.setPrettyPrinting()
                jsonBuilder.setLenient()
                jsonBuilder.serializeSpecialFloatingPointValues()
                // Gson's fromJson returns null for a null string, so a missing stored response
                // falls through to fetchTemplates.
                val templateItem: TemplateItem? =
                    jsonBuilder.create().fromJson(response, TemplateItem::class.java)
                // A stored response is used only when it parses and its status is true. The
                // spinner is stopped here because no request is made.
                if (templateItem != null && templateItem.status) {
                    count = templateItem.count
                    setAdapter(templateItem.data)
                    (findViewCached(R.id.swipeRefreshDetail) as SwipeRefreshLayout).setRefreshing(false)
                } else {
                    fetchTemplates(tag)
                }
            }
        } catch (ex1: Exception) {
            ex1.printStackTrace()
        }
    }

    /**
     * Page 1 hides the empty-state panel, shows a loading dialog without a message when the tag is
     * not empty, and stops the swipe spinner. Later pages show nothing extra while loading.
     */
    fun fetchTemplates(tag: String) {
        try {
            isLoading = true
            if (page == 1) {
                if (findViewCached(R.id.no_search_found) != null) {
                    findViewCached(R.id.no_search_found)!!.setVisibility(View.GONE)
                }
                if (!tag.isEmpty()) {
                    createDialog("")
                    showDialog()
                }
                (findViewCached(R.id.swipeRefreshDetail) as SwipeRefreshLayout).setRefreshing(false)
            }
            // The page has to be set on the view model before getSearchData, which receives only
            // the tag.
            searchViewModel!!.page = page
            searchViewModel!!.getSearchData(tag)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Cached content opens the editor at once, and the preview check after the launch decides only
     * between FavoriteTask and the no-internet bar. Uncached content needs the network; offline,
     * this branch shows nothing.
     */
    fun openTemplate(position: Int, data: Data) {
        var isNetworkAvailable = true
        // The cached path reads dataList[position], while the download path below uses the data
        // argument, so both must refer to the same item.
        if (FileUtils.isContentCached(activityContext, dataList.get(position))) {
            activityContext.startActivity(
                Intent(
                    activityContext,
                    EditActivity::class.java
                ).putExtra("content_data", dataList.get(position))
                    .putExtra("previewPath", "").putExtra("deepLinkOpen", isDeepLinkOpen)
            )

            val created = FileUtils.findPreviewFile(
                activityContext,
                dataList.get(position)!!.name!!
            )

            if (created == null || !created.exists()) {
                try {
                    val connectivity =
                        activityContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (connectivity.getActiveNetworkInfo() == null || !connectivity.getActiveNetworkInfo()!!
                            .isConnected()
                    ) {
                        isNetworkAvailable = false
                    }
                } catch (nex: Exception) {
                    isNetworkAvailable = false
                }

                if (isNetworkAvailable) {
                    FavoriteTask(
                        activityContext,
                        dataList.get(position)!!.adapterPosition,
                        dataList.get(position),
                        false,
                        null
                    )
                        .execute()
                } else {
                    showNoInternetBar()
                }
            }
        } else {
            try {
                val connectivity =
                    getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                if (connectivity.getActiveNetworkInfo() == null || !connectivity.getActiveNetworkInfo()!!
                        .isConnected()
                ) {
                    isNetworkAvailable = false
                }
            } catch (nex: Exception) {
                isNetworkAvailable = false
            }

            if (isNetworkAvailable) {
                try {
                    // The old downloader's listener is cleared before it is replaced, so its
                    // callbacks no longer reach onStateChanged. Only the new instance reports to
                    // this activity.
                    fontListener!!.listener = null
                    fontListener = null
                    fontListener = ArchiveDownloader(activityContext)
                    fontListener!!.listener = this
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The prompt dialog carries the download_template1 text. onStateChanged closes it
                // when status is 3 or -1.
                FontDownloadTask(data).execute()
                showDownloadPrompt()
            }
        }
    }

    /**
     * Page 1 replaces dataList and rebuilds the layout manager, adapter and scroll listener, then
     * resets the loading flags. Other pages go to DataUpdateTask, posted on the grid's message
     * queue.
     */
    fun setAdapter(templates: ArrayList<Data>) {
        try {
            // Runs on every result. It can only reveal the no-internet bar when offline and never
            // hides it.
            showNoInternetBar()
            if (page == 1) {
                dataList.clear()
                dataList.addAll(templates)
                // An empty first page shows the no_data_found texts and image with the retry
                // button hidden, unlike the offline panel in searchTag.
                if (dataList.size == 0) {
                    if (findViewCached(R.id.no_search_found) != null) {
                        findViewCached(R.id.no_search_found)!!.setVisibility(View.VISIBLE)
                        (findViewCached(R.id.no_connection) as AppCompatTextView).setText(
                            MyApplication.getInstance2().getAppContext()!!.getString(
                                R.string.no_data_found
                            )
                        )
                        (findViewCached(R.id.no_data1) as AppCompatTextView).setText(
                            MyApplication.getInstance2().getAppContext()!!
                                .getString(R.string.msg_no_data_found)
                        )
                        (findViewCached(R.id.buttonRetry) as AppCompatTextView).setText(
                            MyApplication.getInstance2().getAppContext()!!.getString(R.string.retry)
                        )
                        (findViewCached(R.id.image_view_no_data) as ImageView).setImageDrawable(
                            getResources().getDrawable(
                                R.drawable.no_data_available
                            )
                        )
                        (findViewCached(R.id.buttonRetry) as AppCompatTextView).setVisibility(
                            View.GONE
                        )
                    }
                    if (findViewCached(R.id.recyclerViewTemplates) != null) {
                        (findViewCached(R.id.recyclerViewTemplates) as RecyclerView).setVisibility(
                            View.GONE
                        )
                    }
                } else {
                    if (findViewCached(R.id.no_search_found) != null) {
                        findViewCached(R.id.no_search_found)!!.setVisibility(View.GONE)
                    }
                    if (findViewCached(R.id.recyclerViewTemplates) != null) {
                        (findViewCached(R.id.recyclerViewTemplates) as RecyclerView).setVisibility(
                            View.VISIBLE
                        )
                    }
                }
                // The column count is read from "CHANGE_SPAN_SIZE" on every page-1 build, so a
                // changed value takes effect on the next refresh or reload.
                val columnCount = preferenceStore.getInt("CHANGE_SPAN_SIZE")
                val layoutManager: StaggeredGridLayoutManager =
                    object : StaggeredGridLayoutManager(columnCount, RecyclerView.VERTICAL) {
                        override fun canScrollHorizontally(): Boolean {
                            return false
                        }

                        override fun canScrollVertically(): Boolean {
                            return true
                        }

                        override fun supportsPredictiveItemAnimations(): Boolean {
                            return true
                        }
                    }
                // With GAP_HANDLING_NONE, items keep the spans they were laid out in instead of
                // being moved to fill gaps.
                layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
                (findViewCached(R.id.recyclerViewTemplates) as RecyclerView).setLayoutManager(
                    layoutManager
                )
                (findViewCached(R.id.recyclerViewTemplates) as RecyclerView).setHasFixedSize(
                    true
                )

                layoutManager.setReverseLayout(false)

                // The adapter receives the scroll-to-top image and the grid along with the list,
                // and it is rebuilt on every page-1 call.
                adapter =
                    StoryListAdapter(
                        activityContext,
                        dataList,
                        findViewCached(R.id.image_top) as AppCompatImageView,
                        (findViewCached(R.id.recyclerViewTemplates) as RecyclerView)
                    )
                adapter!!.differ.submitList(dataList)
                (findViewCached(R.id.recyclerViewTemplates) as RecyclerView).setAdapter(adapter)
                (findViewCached(R.id.recyclerViewTemplates) as RecyclerView).setItemViewCacheSize(
                    20
                )
                (findViewCached(R.id.recyclerViewTemplates) as RecyclerView).setItemAnimator(null)
                adapter!!.itemLongClickListener = MultiItemClickListener(0, this)
                adapter!!.itemClickListener = ItemClickDispatcher(0, this)

                // A refresh request from the adapter is posted as UiTaskRunnable on the grid, so
                // it runs after the grid's current layout pass.
                adapter!!.imageLoader = object : OnRefreshListener {
                    override fun onRefresh() {
                        (findViewCached(R.id.recyclerViewTemplates) as RecyclerView).post(
                            UiTaskRunnable(0, this@FeatureDetailActivity)
                        )
                    }
                }
                // Removes the listener from the previous build before adding the new one;
                // otherwise each rebuild would stack another ScrollListener.
                scrollListener?.let { (findViewCached(R.id.recyclerViewTemplates) as RecyclerView).removeOnScrollListener(it) }
                (findViewCached(R.id.recyclerViewTemplates) as RecyclerView).addOnScrollListener(
                    ScrollListener(
                        layoutManager,
                        this
                    ).also { scrollListener = it }
                )

                // Both loading flags are cleared only on page 1 here. For later pages they are
                // left to DataUpdateTask.
                adapter!!.isLoading = false
                isLoading = false
                isReady = true
                // Once setup is done the banner is hidden; otherwise a banner is loaded into
                // banner_max_layout using the two banner id strings.
                if (MyApplication.getInstance2().isSetupDone) {
                    (findViewCached(R.id.banner_max_layout) as ConstraintLayout).visibility =
                        View.GONE
                } else {
                    MyApplication.getInstance2().getAdmobUtils()!!.loadBanner(
                        findViewCached(R.id.banner_max_layout) as ConstraintLayout,
                        getString(R.string.admob_banner_days_result),
                        getString(R.string.facebook_banner_days_result)
                    )
                }
            } else {
                (findViewCached(R.id.recyclerViewTemplates) as RecyclerView).post(
                    DataUpdateTask(0, this, templates)
                )
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        } finally {
            MyApplication.getInstance2()
        }
    }

    /**
     * Builds a fresh dialog with the download message and shows it. Any failure is printed and no
     * dialog appears.
     */
    fun showDownloadPrompt() {
        try {
            val text =
                MyApplication.getInstance2().getAppContext()!!
                    .getString(R.string.download_template1)
            createDialog(text)
            showDialog()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Each call builds a new untitled, transparent, non-cancelable dialog. An empty text hides the
     * message view, so createDialog("") gives a bare loading dialog.
     */
    fun createDialog(text: String?) {
        try {
            loadingDialog3 = Dialog(this@FeatureDetailActivity)
            // requestFeature must come before setContentView on the dialog, because Android
            // rejects window features once content has been added.
            loadingDialog3!!.getWindow()!!.requestFeature(Window.FEATURE_NO_TITLE)
            loadingDialog3!!.getWindow()!!
                .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The window stays non-focusable until showDialog displays it and clears the flag.
            loadingDialog3!!.getWindow()!!.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            loadingDialog3!!.setContentView(R.layout.m_24_c)
            loadingDialog3!!.setCancelable(false)
            (loadingDialog3!!.findViewById(R.id.downloading_msg) as AppCompatTextView).setVisibility(
                if (text!!.isEmpty()) View.GONE else View.VISIBLE
            )
            (loadingDialog3!!.findViewById(R.id.downloading_msg) as AppCompatTextView).setText(text)
            // Back does not cancel the dialog because it is non-cancelable, so
            // FeatureDetailKeyListener receives its key events.
            loadingDialog3!!.setOnKeyListener(FeatureDetailKeyListener(this))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun showDialog() {
        try {
            // Shows only a dialog that exists and is hidden, so repeated calls do nothing.
            // Clearing FLAG_NOT_FOCUSABLE after show lets the dialog window take focus and keys.
            if (loadingDialog3 != null && !loadingDialog3!!.isShowing) {
                loadingDialog3!!.show()
                loadingDialog3!!.getWindow()!!
                    .clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    fun dismissDialog() {
        try {
            // Guarded, so it is a no-op when the dialog is missing or already closed.
            if (loadingDialog3 != null && loadingDialog3!!.isShowing) {
                loadingDialog3!!.dismiss()
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * doInBackground yields false, so every effect happens in onPostExecute on the main thread.
     * Both calls in this class pass wishList false and a null holder.
     */
    inner class FavoriteTask(
        @field:SuppressLint("StaticFieldLeak") private val activity: Activity,
        private val position: Int,
        private val `object`: Data,
        private val wishList: Boolean,
        private val holder: View?
    ) :
        CoroutineAsyncTask<Void, Void, Boolean>() {

        override fun doInBackground(vararg params: Void): Boolean {
            return try {
                false
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        override fun onPostExecute(success: Boolean) {
            try {
                // Runs for every task, redrawing the row at the position passed in.
                adapter!!.notifyItemChanged(position)
                // Only with wishList true and a holder view does the favourite toggle run. The
                // result of r_2.k picks the branch: true sets ic_favorite and sends false to
                // homeViewModel, while false passes the object to r_2.d, may show the hint, sets
                // favourites_added and sends true.
                if (wishList && holder != null) {
                    if (r_2.k(templateDao!!, `object`.id.toString())) {
                        val appContentDataSet =
                            MyApplication.getInstance2().getContentDao()
                        r_2.g(appContentDataSet!!, `object`.id.toString())
                        val animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in_1)
                        holder.findViewById<ImageView>(R.id.img_favourite).setAnimation(animation)
                        animation.start()
                        holder.findViewById<ImageView>(R.id.img_favourite).setImageResource(R.drawable.ic_favorite)
                        homeViewModel.setFavorite(`object`.id.toString(), false)
                    } else {
                        val jsonBuilder = JsonBuilder()
                        jsonBuilder.serializeNulls()
                        jsonBuilder.enableComplexMapKeySerialization()
                        jsonBuilder.disableHtmlEscaping()
                        jsonBuilder.setPrettyPrinting()
                        jsonBuilder.setLenient()
                        jsonBuilder.serializeSpecialFloatingPointValues()
                        jsonBuilder.create().toJson(`object`, Data::class.java)
                        r_2.d(templateDao!!, `object`)
                        showFavoriteHint()
                        val animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in_1)
                        holder.findViewById<ImageView>(R.id.img_favourite).setAnimation(animation)
                        animation.start()
                        holder.findViewById<ImageView>(R.id.img_favourite).setImageResource(R.drawable.favourites_added)
                        homeViewModel.setFavorite(`object`.id.toString(), true)
                    }
                    adapter!!.notifyItemChanged(`object`.adapterPosition)
                    // Sent after either branch so other screens listening for
                    // ACTION_UPDATE_FAVOURITE can react.
                    val intent = Intent()
                    intent.setAction(AppConstants.ACTION_UPDATE_FAVOURITE)
                    activity.sendBroadcast(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showNoInternetBar() {
        try {
            var isNetworkAvailable = true
            // A null application context counts as offline. Online leaves the bar however it was,
            // because nothing here hides it.
            applicationContext?.let {
                try {
                    val connectivity =
                        it.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (connectivity.getActiveNetworkInfo() == null || !connectivity.getActiveNetworkInfo()!!
                            .isConnected()
                    ) {
                        isNetworkAvailable = false
                    }
                } catch (nex: Exception) {
                    isNetworkAvailable = false
                }
            } ?: kotlin.run {
                isNetworkAvailable = false
            }
            if (!isNetworkAvailable) {
                val noInternetHolder = findViewCached(R.id.snackBarNoInternet) as ConstraintLayout
                noInternetHolder.visibility = View.VISIBLE
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun showFavoriteHint() {
        try {
            // Increments the stored count first, then shows the snackbar only while the count is
            // below 2. A stored 0 becomes 1 and shows it; 1 becomes 2 and shows nothing, and so
            // does every later call.
            preferenceStore.putInt(preferenceStore.getInt("FAV_CLICK") + 1, "FAV_CLICK")
            if (preferenceStore.getInt("FAV_CLICK") < 2) {
                Snackbar.make(
                    findViewCached(R.id.activity_details) as ConstraintLayout,
                    getString(R.string.favourite),
                    Snackbar.LENGTH_LONG
                ).show()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // Matches the up button: deep-link launches go to restartToSplash(false), and other
        // launches finish.
        if (isDeepLinkOpen) {
            restartToSplash(false)
        } else {
            finish()
            super.onBackPressed()
        }
    }

    /**
     * A nested class without inner, so it reaches the activity only through the constructor
     * argument.
     */
    class ScrollListener(
        private val layoutManager: StaggeredGridLayoutManager,
        private val activity: FeatureDetailActivity
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, x: Int, y: Int) {
            // Fills one entry per span, and only entry 0 is compared. For example, with two
            // columns whose last visible positions are [9, 10], the check uses 9.
            val spanPositions = layoutManager.findLastVisibleItemPositions(IntArray(layoutManager.spanCount))

            var lastVisibleItemPosition = spanPositions.get(0)

            if (activity.findViewCached(R.id.image_top) != null) {
                // At or beyond AppConstants.maxRetryCount the scroll-to-top image shows, and below
                // it the image hides. NO_POSITION leaves the visibility unchanged.
                if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition >= AppConstants.maxRetryCount) {
                    (activity.findViewCached(R.id.image_top) as AppCompatImageView).setVisibility(
                        View.VISIBLE
                    )
                } else if (lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                    (activity.findViewCached(R.id.image_top) as AppCompatImageView).setVisibility(
                        View.GONE
                    )
                }
            }
            // Elevation is the scroll offset divided by 8 using integers, up to an offset of 64.
            // An offset of 40 gives 5, 63 gives 7, 64 gives 8, and anything above 64 stays at 8.
            try {
                activity.activityContext
                    .let {
                        // Raise the app bar elevation with the scroll offset, capped at 8
                        if ((activity.findViewCached(R.id.recyclerViewTemplates) as RecyclerView).computeVerticalScrollOffset() > 64) {
                            ViewCompat.setElevation(
                                activity.findViewCached(R.id.appbar_layout) as AppBarLayout,
                                8.0.toFloat()
                            )
                        } else {
                            ViewCompat.setElevation(
                                activity.findViewCached(R.id.appbar_layout) as AppBarLayout,
                                ((activity.findViewCached(R.id.recyclerViewTemplates) as RecyclerView).computeVerticalScrollOffset() / 8).toFloat()
                            )
                        }
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Repeats the image check when the scroll state changes, so its visibility is also updated
         * when a scroll starts or settles.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, scrollState: Int) {
            val spanPositions = layoutManager.findLastVisibleItemPositions(IntArray(layoutManager.spanCount))
            var lastVisibleItemPosition = spanPositions.get(0)

            if (activity.findViewCached(R.id.image_top) != null) {
                if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition >= AppConstants.maxRetryCount) {
                    (activity.findViewCached(R.id.image_top) as AppCompatImageView).setVisibility(
                        View.VISIBLE
                    )
                } else if (lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                    (activity.findViewCached(R.id.image_top) as AppCompatImageView).setVisibility(
                        View.GONE
                    )
                }
            }
        }
    }

    /**
     * Only non-null results are stored, so a missing id is searched again on every call. Views
     * that are found stay cached for the life of the activity.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
