/*
 * Lets the user search templates by typed text, tapped tag or a "tag" extra, show the hits in a
 * paged staggered grid, and download-and-open or favourite a hit. performSearch clears the old
 * hits and, after a short delay, calls searchTemplates, which shows a stored result for that query
 * or asks searchViewModel for a page. Both the stored result and the LiveData observer feed
 * setAdapter, which rebuilds the grid for page 1 and appends for later pages. pageNumber,
 * isLoading, hasMore, totalCount and stringsList together decide when load-more may ask for the
 * next page. Broadcasts and the network listener, registered in onCreate and removed in onDestroy,
 * start downloads, re-check connectivity, refresh rows, finish the screen or hide the banner.
 * Download results come back through onStateChanged(Data?, Int), which opens the editor.
 */
package com.talrivo.activities

import com.talrivo.utils.CoroutineAsyncTask
import app.ui.adapters.TagAdapter
import app.ui.adapters.StoryListAdapter as TemplateAdapter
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
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.appcompat.app.r_2
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.internal.ads.o7_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.editing.EditActivity
import com.talrivo.pojos.Data
import app.listeners.AdCallback
import app.content.db.ContentDao
import com.talrivo.viewModel.HomeViewModel
import androidx.appcompat.app.AppCompatActivity
import com.talrivo.pojos.TemplateItem
import com.talrivo.retrofit.RetrofitHelper
import app.download.ArchiveDownloader as TemplateDownloader
import java.util.ArrayList
import java.util.Locale
import kotlinx.android.synthetic.main.activity_search.*
import callback.StateListener as NetworkChangeListener
import ui.DialogHelper as DataManager
import app.network.NetworkStateManager as NetworkMonitor
import com.google.gson.GsonBuilder
import androidx.core.view.ViewCompat
import app.asset.PreferenceStore as StoreUserData
import app.asset.AppConstants as Constants
import app.asset.FileUtils
import app.asset.OnRefreshListener as LoadMoreListener
import app.asset.PreferenceStore
import app.asset.UiHelpers.CommonUtils as UiUtils
import app.asset.AnimationHelper as ViewAnimations

class SearchActivity : BaseShareActivity(), TemplateDownloader.ProgressListener, NetworkChangeListener {

    companion object Defaults {
        const val DEFAULT_VALUE = 0
        const val DEFAULT_STATE = 0
        /** Read by the Java click helpers as SearchActivity.Companion. */
        const val Companion = 0
    }

    //adapter
    var templateAdapter: TemplateAdapter? = null
    //tag separate adapter
    @JvmField val tagList = java.util.ArrayList<com.talrivo.pojos.Data>()
    /**
     * Created once in onCreate over tagList; it is not rebuilt when a search runs.
     */
    private var tagAdapter: TagAdapter? = null

    /**
     * Shared monitor fetched in onCreate, where this activity adds itself as a listener; onDestroy
     * removes it so a finished screen stops getting onStateChanged(Boolean).
     */
    private var networkMonitor: NetworkMonitor? = null
    /**
     * Read only by searchTemplates for stored results under "tag_search_<key>"; being lateinit, it
     * must be assigned in onCreate before the first search, which can already run at the end of
     * onCreate.
     */
    private lateinit var storeUserData1: StoreUserData
    /**
     * Total hit count reported with a result; load-more stops once stringsList reaches it, e.g. 40
     * items shown with a count of 40 asks for no further page.
     */
    var totalCount = 0
    /**
     * Starts true and is cleared when a non-empty tag extra arrives or the device is offline, so
     * the keyboard is raised only for a blank, online search.
     */
    private var showKeyboard = true
    /**
     * Replaced by a fresh Dialog on every showDownloadDialog call and closed by dismissDialog
     * after a download finishes or fails.
     */
    @JvmField var downloadDialog: Dialog? = null
    /**
     * Reuses the helper already held in DataManager.instance and creates one only when none is set
     * yet.
     */
    @JvmField val dataManager: DataManager = run {
        if (DataManager.instance == null) {
            DataManager.instance = DataManager()
        }
        DataManager.instance!!
    }

    /**
     * Holds the stored tag lists, the grid span count and the favourite click counter; assigned at
     * the start of onCreate.
     */
    lateinit var preferences: PreferenceStore
    /**
     * Created in onCreate with this activity as its listener; it stays null when the constructor
     * throws.
     */
    var templateDownloader: TemplateDownloader? = null
    /**
     * Last connectivity value passed to onStateChanged(Boolean); only a change of value triggers a
     * re-search or a delayed check.
     */
    var isConnected = true
    /**
     * True between onResume and onPause.
     */
    var isActivityVisible = false
    val database: ContentDao? get() = templateDao
    val favoriteManager: HomeViewModel? get() = homeViewModel
    fun activity(): AppCompatActivity = activity

    private val viewCache = HashMap<Int, View>()
    /**
     * The first lookup of an id goes through findViewById and only a non-null view is stored, so a
     * missing view is looked up again on the next call.
     */
    fun findViewCached(id: Int): View? = viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    fun findCachedViewById(id: Int): View? = findViewCached(id)
    val contentDatabase: ContentDao? get() = templateDao
    val loader: DataManager get() = dataManager
    /**
     * Alias of handler, which carries timeoutRunnable.
     */
    val timeoutHandler: Handler get() = handler

    /** Ends the wait for a rewarded ad that did not come in time. */
    val timeoutRunnable = Runnable {
        // Closes the please-wait message that showUnLockActivity opened through the same shared
        // helper.
        loader.dismiss()
        UiUtils.showSnackbar(rootLayout, getString(R.string.failed_to_load_ad))
    }

    /**
     * Thin aliases for callers that use these names; each one forwards directly to the method it
     * wraps.
     */
    fun searchTag(tag: String) = searchTemplates(tag)
    fun showLoadingDialog() = showDownloadDialog()
    fun showNoInternetDialog() = checkInternet()

    /** A locked template: a rewarded ad unlocks it, and AdCallback then downloads it. */
    fun showUnLockActivity(activity: AppCompatActivity, position: Int) {
        val ads = MyApplication.instance.admobUtils
        // The callback gets this activity and the list position, so the ad result can be tied back
        // to the tapped item.
        ads.rewardedListener = AdCallback(this, position)
        loader.showMessage(activity, getString(R.string.please_wait))
        // Unless something removes it from handler first, timeoutRunnable runs 10000 ms later,
        // closing the wait message and showing the ad-failure snackbar.
        handler.postDelayed(timeoutRunnable, 10000L)
        ads.showRewarded(activity)
    }

    /** Downloads a template's fonts and then its zip; onStateChanged opens it. */
    inner class DownloadTemplateTask(val data: Data) {
        fun execute() {
            // Sets templateDownloader as the font listener before FontDownloadTask is started for
            // the same item.
            fontListener = templateDownloader
            FontDownloadTask(data).execute()
        }
    }

    // items shown for the searched keywords
    var stringsList = ArrayList<Data>()

    init {
        // Builds a RetrofitHelper when the activity object is constructed, before onCreate; the
        // instance is not stored.
        RetrofitHelper()
    }

    /**
     * 1-based result page; reset to 1 before every fresh search, raised by load-more, and read by
     * setAdapter to choose between rebuilding the grid and appending.
     */
    @JvmField var pageNumber = 1
    /**
     * Set true whenever page 1 is shown; load-more requires it together with isLoading being
     * false.
     */
    @JvmField var hasMore = true
    /**
     * Set by fetchSearchResults and cleared by setAdapter, at once for page 1 and inside the
     * posted append for later pages, so load-more does not ask for a second page while one is
     * pending.
     */
    var isLoading = false
    /**
     * Kept so setAdapter can remove the previous listener before adding a new one; without that,
     * each new search would stack another scroll listener.
     */
    private var templateScrollListener: TemplateScrollListener? = null

    /**
     * Registered in onCreate for five actions and unregistered in onDestroy; each if below tests
     * the action on its own.
     */
    private val actionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent?
        ) {

            //for finish refresh this name should same for the other screens as well
            if (intent != null && intent.action == "ACTION_CLEAR_BACKSTACK") {
                // Finishes 100 ms later instead of at once; a failure to post is swallowed.
                try {
                    val handler = Handler()
                    handler.postDelayed({
                        finish()
                    }, 100)
                }catch (e: Exception){}
            }

            if (intent != null && intent.action == Constants.ACTION_DOWNLOAD_TEMPLATE) {
                // The default of -1 and any index outside stringsList are ignored, e.g. index 5
                // with 3 items shown does nothing.
                val index = intent.getIntExtra("index", -1)

                if (index in stringsList.indices) {
                    // Starts the font-then-zip download and shows the non-cancelable progress
                    // dialog for it.
                    DownloadTemplateTask(stringsList[index]).execute()
                    showDownloadDialog()
                }
            }
            // Re-checks connectivity 500 ms later; checkInternet can only reveal the offline bar,
            // never hide it.
            if (intent != null && intent.action == "ACTION_CHECK_INTERNET") {
                val handler = Handler()
                handler.postDelayed({
                    checkInternet()
                }, 500)
            }


            if (intent != null && intent.action == Constants.ACTION_REFRESH_TEMPLATES) {
                // Re-binds every row so changes made by other screens show up here.
                templateAdapter?.notifyDataSetChanged()
            }

            if (intent != null && intent.action == Constants.ACTION_PURCHASE_UPDATED) {

                // Waits 480 ms before reading the premium state; a non-premium result leaves the
                // banner as it is.
                Handler().postDelayed({
                    if (MyApplication.instance.isPremium()) {
                        adView.visibility = View.GONE
                    }
                }, 480)
            }
        }
    }

    /**
     * Created with the looper of the thread that constructs the activity; it carries
     * timeoutRunnable, while the other delays in this class post through their own Handler
     * objects.
     */
    @JvmField val handler = Handler()

    /**
     * Wraps performSearch so a search can be posted to a handler.
     */
    @JvmField val retryRunnable = Runnable { performSearch() }

    /**
     * Progress callback from TemplateDownloader: state -1 closes the dialog and shows a generic
     * error snackbar, state 3 opens the finished template, and every other state does nothing.
     */
    override fun onStateChanged(wfWallpaper: Data?, i: Int) {
        if (i != -1) {
            if (i == 3) {
                try {
                    activity()
                    if (wfWallpaper != null) {
                        val db = database
                        if (db != null) {
                            r_2.a(db, wfWallpaper)
                        }
                        // Fonts are imported from the template's JSON before the editor is
                        // started.
                        MyApplication.importTemplateFonts(
                            activity(),
                            FileUtils.readTemplateJson(activity(), wfWallpaper.name),
                            wfWallpaper.name
                        )
                        // The editor gets the whole Data item and an empty previewPath.
                        val intent = Intent(activity(), (EditActivity::class.java))
                        intent.putExtra("content_data", wfWallpaper)
                        intent.putExtra("previewPath", "")
                        activity().startActivity(intent)
                        // After the editor launches, the local file is checked: if present only
                        // the row is redrawn; otherwise, when online, a FavoriteTask with
                        // isFavoriteClick false runs, which only redraws that row.
                        val path =
                            FileUtils.getTemplateFile(
                                activity(),
                                wfWallpaper.name
                            )

                        //below method is used to if files is available in the mobile or not
                        if (path != null && path.exists()) {
                            // The position comes from the Data item itself, not from the adapter.
                            templateAdapter!!.notifyItemChanged(wfWallpaper.adapterPosition)

                        } else {
                            // Same test used throughout this class: online only when an active
                            // network exists and reports connected, and any exception counts as
                            // offline.
                            val isOnline = try {
                                val connectivityManager =
                                    activity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                connectivityManager.activeNetworkInfo != null && connectivityManager
                                    .activeNetworkInfo!!.isConnected
                            } catch (e: Exception) {
                                false
                            }
                            if (isOnline) {
                                FavoriteTask(
                                    activity(),
                                    wfWallpaper.adapterPosition,
                                    wfWallpaper,
                                    false,
                                    null
                                ).execute()
                            }
                        }
                    }
                    // The dialog is closed on both the normal and the exception path, so a failed
                    // open does not leave the progress dialog on screen.
                    if (downloadDialog != null && downloadDialog!!.isShowing) {
                        dismissDialog()
                    }
                } catch (e: Exception) {
                    if (downloadDialog != null && downloadDialog!!.isShowing) {
                        dismissDialog()
                    }
                    e.printStackTrace()
                }
            }
        } else {
            if (downloadDialog != null && downloadDialog!!.isShowing) {
                dismissDialog()
            }
            try {
                // A failure to show the snackbar, e.g. when the list view is gone, is printed and
                // not thrown.
                UiUtils.showSnackbar(recyclerViewTemplates, getString(R.string.something_wrong))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Listener hook with nothing to reset in this screen.
     */
    override fun reset() {}
    /**
     * Reacts only to a change: going online hides the offline views and, 500 ms later, reruns the
     * box's current text from page 1; going offline schedules checkInternet 2000 ms later to show
     * the offline bar.
     */
    override fun onStateChanged(z: Boolean) {
        if (isConnected != z) {
            isConnected = z
            if (z) {
                template_no_network.visibility = View.GONE
                snackbar?.dismiss()
                snackBarNoInternet.visibility = View.GONE
                Handler().postDelayed({
                    // Page 1 makes setAdapter rebuild the grid instead of appending to the old
                    // hits.
                    pageNumber = 1
                    searchTemplates(edSearch.text.toString())
                }, 500)
            } else if (!z) {
                try {
                    Handler().postDelayed({ checkInternet() }, 2000)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * Does nothing when no dialog exists or it is already hidden; errors from dismiss are printed,
     * not thrown.
     */
    fun dismissDialog() {
        try {

            if (downloadDialog != null) {
                if (downloadDialog!!.isShowing) {
                    downloadDialog!!.dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * finish runs after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
    /**
     * The layout must be set before any synthetic view is touched, and preferences and
     * storeUserData1 come next because later steps of this method, including the tag search at the
     * end, read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search)
        preferences = PreferenceStore(activity())
        this.storeUserData1 = StoreUserData(activity())

        val toolbar = findViewById<Toolbar>(R.id.toolbar_Search)
        setSupportActionBar(toolbar)
        // The toolbar shows only the up arrow, whose click goes to onBackPressed.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        //this is for n/w change observer
        networkMonitor = NetworkMonitor.getInstance()
        networkMonitor!!.addListener(this)

        //below line is used to diseble the refreshig factor by user
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        // The refresh gesture is switched off; fetchSearchResults also keeps its spinner off.
        refreshLayout.isRefreshing = false;
        refreshLayout.isEnabled = false
        val intentFilter = IntentFilter()
        intentFilter.addAction(Constants.ACTION_DOWNLOAD_TEMPLATE)
        //intent which will call on network (internet) change
        intentFilter.addAction("ACTION_CHECK_INTERNET")
        //for finish refresh
        intentFilter.addAction("ACTION_CLEAR_BACKSTACK")
        intentFilter.addAction(Constants.ACTION_PURCHASE_UPDATED)
        intentFilter.addAction(Constants.ACTION_REFRESH_TEMPLATES)
        // Registered on every create; onDestroy unregisters it, so each onCreate is paired with
        // one onDestroy.
        activity().registerReceiver(actionReceiver, intentFilter)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        try {
            // A failing constructor is printed and leaves templateDownloader null.
            templateDownloader = TemplateDownloader(activity())
            templateDownloader?.listener = this
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // a tag passed by the caller is searched directly, without opening the keyboard
        var tagString = ""
        // For example, a caller passing tag "nature" gets the box filled and searched near the end
        // of onCreate with no keyboard shown; an empty tag is treated like no tag.
        if (intent != null && intent.hasExtra("tag")) {

            tagString = intent.extras!!.getString("tag", "")
            if (tagString.isNotEmpty()){
                showKeyboard = false
            }
        }

        val isOnline = try {
            val connectivityManager =
                activity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.activeNetworkInfo != null && connectivityManager
                .activeNetworkInfo!!.isConnected
        } catch (e: Exception) {
            false
        }

        // Offline at start: the no-network panel is shown and the keyboard stays down.
        if (!isOnline) {

            template_no_network.visibility = View.VISIBLE
            snackBarNoInternet.visibility = View.GONE
            showKeyboard = false

            // With text already in the box, the panel reads as no item found, with a replay icon
            // and no retry button; otherwise it uses the error icon and shows the retry button.
            if (edSearch.text.toString().trim().isNotEmpty()) {
                tvNetwork.text = getString(R.string.sorry_no_item_found)
                tvMessage.text = getString(R.string.no_item_found_message)
                (o7_2.b(MyApplication.instance.context, R.string.please_try_again, buttonRetry, this, R.id.ivRefreshImage) as ImageView)
                    .setImageDrawable(resources.getDrawable(R.drawable.ic_replay))
                buttonRetry.visibility = View.GONE
            } else {
                val messageView = o7_2.b(MyApplication.instance.context, R.string.connect_to_internet, tvNetwork, this, R.id.tvMessage) as AppCompatTextView
                val retryView = o7_2.b(MyApplication.instance.context, R.string.no_internet_message, messageView, this, R.id.buttonRetry) as AppCompatTextView
                (o7_2.b(MyApplication.instance.context, R.string.please_try_again, retryView, this, R.id.ivRefreshImage) as ImageView)
                    .setImageDrawable(resources.getDrawable(R.drawable.ic_error))
                buttonRetry.visibility = View.VISIBLE
            }
        }



        try {
            // Clearing the text hides the close icon; only performSearch and setAdapter show it
            // again, typing does not.
            edSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    if (s.isNullOrEmpty()) {
                        imageViewSearchTagClose.visibility = View.GONE
                    }
                }
            })
            // Clearing the box fires the watcher above, which hides the icon.
            imageViewSearchTagClose.setOnClickListener { edSearch.setText("") }
            // The keyboard's search action runs performSearch and consumes the event; other
            // actions fall through to default handling.
            edSearch.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch()
                    true
                } else {
                    false
                }
            }
            // SHOW_IMPLICIT with no extra flags asks the keyboard to appear for the focused box.
            if (showKeyboard) {
                edSearch.requestFocus()
                val inputMethodManager =
                    activity().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.toggleSoftInput(
                    InputMethodManager.SHOW_IMPLICIT,
                    0
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {

            // Cleared first so the stored lists below are not appended twice onto the same list.
            tagList.clear()
            val tagStr = preferences.getString("RESPONSE_TAGS")

            // featured tags come first
            val strFeaturedTag = preferences.getString("RESPONSE_FEATURED_TAGS")
            // Tag order: featured tags first, then the regular tags; the regular tags alone when
            // no featured ones are stored. Each stored string is parsed as a TemplateItem, and a
            // parse that yields null adds nothing.
            if (strFeaturedTag != null && strFeaturedTag.isNotEmpty()){
                //parse data from here
                val builder = GsonBuilder()
                builder.enableComplexMapKeySerialization()
                builder.serializeNulls()
                builder.disableHtmlEscaping()
                builder.setPrettyPrinting()
                builder.serializeSpecialFloatingPointValues()
                builder.setLenient()
                val objTemplateItem = builder.create()
                    .fromJson(strFeaturedTag, TemplateItem::class.java) as TemplateItem?
                if (objTemplateItem != null) {
                    tagList.addAll(objTemplateItem.data)

                }

                if (tagStr != null && tagStr.isNotEmpty()){
                    val builder1 = GsonBuilder()
                    builder1.enableComplexMapKeySerialization()
                    builder1.serializeNulls()
                    builder1.disableHtmlEscaping()
                    builder1.setPrettyPrinting()
                    builder1.serializeSpecialFloatingPointValues()
                    builder1.setLenient()
                    val objTemplateItem1 = builder1.create()
                        .fromJson(tagStr, TemplateItem::class.java) as TemplateItem?
                    if (objTemplateItem1 != null) {
                        tagList.addAll(objTemplateItem1.data)

                    }
                }

            }else{
                //parse data from here
                if (tagStr != null && tagStr.isNotEmpty()){
                    val builder = GsonBuilder()
                    builder.enableComplexMapKeySerialization()
                    builder.serializeNulls()
                    builder.disableHtmlEscaping()
                    builder.setPrettyPrinting()
                    builder.serializeSpecialFloatingPointValues()
                    builder.setLenient()
                    val objTemplateItem = builder.create()
                        .fromJson(tagStr, TemplateItem::class.java) as TemplateItem?
                    if (objTemplateItem != null) {
                        tagList.addAll(objTemplateItem.data)

                    }
                }

            }


            // A single-row horizontal staggered grid for the tag strip.
            recyclerViewTags.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
            tagAdapter = TagAdapter(activity(), tagList, false)
            recyclerViewTags.adapter = tagAdapter
            // A tag tap fills the search box with the tag's name and searches it.
            tagAdapter!!.onTagClickListener = { data ->
                edSearch.setText(data.name)
                performSearch()
            }



           ViewAnimations.show(recyclerViewTags)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Starts hidden; TemplateScrollListener shows it once the list passes
        // SCROLL_TOP_THRESHOLD.
        ivScroll.visibility = View.GONE
        ivScroll.setOnClickListener { recyclerViewTemplates.scrollToPosition(0) }

        // Runs after the tag strip and the retry button are set up, so the search it starts finds
        // them ready.
        if (tagString.isNotEmpty()){
            edSearch.setText(tagString)
            performSearch()
        }
        buttonRetry.setOnClickListener { performSearch() }

        // LiveData hands its latest value to a new observer; resetting to null first means that
        // first delivery is null, which the observer skips, instead of an earlier result.
        searchViewModel.searchResult.setValue(null)
        searchViewModel.searchResult.observe(this) { item ->
            if (item != null) {
                // The count is taken before setAdapter so load-more compares against this result's
                // total.
                totalCount = item.count
                setAdapter(item.data)
            }
        }

    }

    /**
     * Undoes onCreate's registrations: the receiver, the network listener, and any snackbar still
     * shown.
     */
    override fun onDestroy() {
        super.onDestroy()

        activity()
        activity().unregisterReceiver(actionReceiver)
        if (networkMonitor != null) {
            networkMonitor!!.removeListener(this)
        }

        if (snackbar != null) {
            snackbar!!.dismiss()
        }

    }

    /**
     * finish is called, and the default handling below still runs for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            activity()
            finish()
            if (snackbar != null) {
                snackbar!!.dismiss()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        isActivityVisible = false
        super.onPause()
    }

    /**
     * The banner is hidden again on each resume for premium users.
     */
    override fun onResume() {
        isActivityVisible = true

        if (MyApplication.instance.isPremium()) {
            adView.visibility = View.GONE
        }
        super.onResume()

    }

    /**
     * Offline shows the connect panel and returns. Online, the query becomes a cache key, e.g. "
     * Red Roses " turns into "red_roses" and is read as tag_search_red_roses. A stored
     * TemplateItem with status true is shown at once; otherwise a non-empty query goes to the
     * network, and an empty query with nothing stored does nothing.
     */
    fun searchTemplates(searchWords: String) {

        try {

            val isOnline = try {
                val connectivityManager =
                    activity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                connectivityManager.activeNetworkInfo != null && connectivityManager
                    .activeNetworkInfo!!.isConnected
            } catch (e: Exception) {
                false
            }

            if (!isOnline) {

                template_no_network.visibility = View.VISIBLE
                snackBarNoInternet.visibility = View.GONE
                showKeyboard = false
                tvNetwork.text = MyApplication.instance.context!!.getString(R.string.connect_to_internet)
                tvMessage.text = MyApplication.instance.context!!.getString(R.string.no_internet_message)
                buttonRetry.text =
                    MyApplication.instance.context!!.getString(R.string.please_try_again)
                ivRefreshImage.setImageDrawable(resources.getDrawable(R.drawable.ic_error))
                buttonRetry.visibility = View.VISIBLE

            } else {

                // cached results are stored per search key
                val searchUri =
                    searchWords.trim().lowercase(Locale.ENGLISH).replace(" ", "_")
                val objectRListTag = storeUserData1.getString("tag_search_$searchUri")
                val builder = GsonBuilder()
                builder.enableComplexMapKeySerialization()
                builder.serializeNulls()
                builder.disableHtmlEscaping()
                builder.setPrettyPrinting()
                builder.serializeSpecialFloatingPointValues()
                builder.setLenient()
                // A missing entry arrives as null, and Gson returns null for a null string, so the
                // network branch below runs.
                val objTemplateItem = builder.create()
                    .fromJson(objectRListTag, TemplateItem::class.java) as TemplateItem?

                if (objTemplateItem != null && objTemplateItem.status) {
                    totalCount = objTemplateItem.count
                    setAdapter(objTemplateItem.data)
                } else {

                    if (searchWords.isNotEmpty()) {
                        fetchSearchResults(searchWords)
                    }
                }
           }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For page 1 it hides the no-network panel and, for a non-empty query, shows consPagination,
     * which setAdapter hides again. The page and query go to the view model, whose result reaches
     * setAdapter through the observer set in onCreate.
     */
    fun fetchSearchResults(searchWords: String) {
        try {

            // Nothing in this method clears the flag; setAdapter does that once the result
            // arrives.
            isLoading = true
            if (pageNumber == 1) {
                if (template_no_network != null) {
                    template_no_network.visibility = View.GONE
                }
                if (searchWords.isNotEmpty()) {
                    consPagination.visibility = View.VISIBLE
                }
                refreshLayout.isRefreshing = false
            }
            // The page must be set before getSearchData reads the query.
            searchViewModel.page = pageNumber
            searchViewModel.getSearchData(searchWords)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Hides the keyboard. With a non-blank box it clears the old hits, shows the close icon, hides
     * the tag strip, and 210 ms later resets to page 1 and searches the box's text as it is at
     * that moment, not at the call; a blank box only hides the keyboard.
     */
    fun performSearch() {
        val inputMethodManager =
            activity().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(imageViewSearchTagClose.windowToken, 2)
        if (edSearch.text.toString().trim().isNotEmpty()) {
            // Clear previous results
            stringsList.clear()
            // Done at once so the old hits disappear while the 210 ms delay runs.
            templateAdapter?.notifyDataSetChanged()

            imageViewSearchTagClose.visibility = View.VISIBLE
            ViewAnimations.hide(recyclerViewTags)
            Handler().postDelayed({
                pageNumber = 1
                searchTemplates(edSearch.text.toString())
            }, 210)
        }
    }



    /**
     * Page 1 rebuilds everything: the list, the empty or no-network panel, the layout manager, a
     * new adapter, its listeners, the paging flags and the banner. Any later page only appends the
     * items on the list's next frame.
     */
    fun setAdapter(searchItemStr: ArrayList<Data>) {

        try {
            // May schedule the offline bar for a second later, even while results are being shown.
            checkInternet()

            if (consPagination.visibility == View.VISIBLE) {
                consPagination.visibility = View.GONE
            }
            imageViewSearchTagClose.visibility = View.VISIBLE
            if (pageNumber == 1) {
                stringsList.clear()
                stringsList.addAll(searchItemStr)

                // An empty page 1: a non-blank query shows "no item found" with no retry button,
                // while a blank query shows the connect-to-internet panel with retry; the grid is
                // hidden in both cases.
                if (stringsList.size == 0) {
                    if (edSearch.text.toString().trim().isNotEmpty()) {
                        if (template_no_network != null) {
                            template_no_network.visibility = View.VISIBLE
                            tvNetwork.text =
                                MyApplication.instance.context!!.getString(R.string.sorry_no_item_found)
                            tvMessage.text =
                                MyApplication.instance.context!!.getString(R.string.no_item_found_message)
                            buttonRetry.text =
                                MyApplication.instance.context!!.getString(R.string.please_try_again)
                            ivRefreshImage.setImageDrawable(resources.getDrawable(R.drawable.ic_replay))
                            buttonRetry.visibility = View.GONE
                        }

                    } else {
                        if (template_no_network != null) {
                            template_no_network.visibility = View.VISIBLE
                            snackBarNoInternet.visibility = View.GONE
                            tvNetwork.text =
                                MyApplication.instance.context!!.getString(R.string.connect_to_internet)
                            tvMessage.text =
                                MyApplication.instance.context!!.getString(R.string.no_internet_message)
                            buttonRetry.text =
                                MyApplication.instance.context!!.getString(R.string.please_try_again)
                            ivRefreshImage.setImageDrawable(resources.getDrawable(R.drawable.ic_error))
                            buttonRetry.visibility = View.VISIBLE
                        }
                    }
                    if (recyclerViewTemplates != null) {
                        recyclerViewTemplates.visibility = View.GONE
                    }
                } else {
                    if (template_no_network != null) {
                        template_no_network.visibility = View.GONE
                    }
                    if (recyclerViewTemplates != null) {
                        recyclerViewTemplates.visibility = View.VISIBLE
                    }
                }

                // Vertical staggered grid that never scrolls sideways.
                class ScrollableLayoutManager(spanCount: Int) :

                    StaggeredGridLayoutManager(spanCount,
                        StaggeredGridLayoutManager.VERTICAL) {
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

                // The span count comes from the stored CHANGE_SPAN_SIZE;
                // StaggeredGridLayoutManager throws for a span below 1, and the catch at the end
                // then prints it, leaving the grid without its new adapter.
                val dynamicSpan = preferences.getInt("CHANGE_SPAN_SIZE")

                val layoutManager = ScrollableLayoutManager(dynamicSpan)
                layoutManager.setGapStrategy(0)

                recyclerViewTemplates.layoutManager = layoutManager
                recyclerViewTemplates.setHasFixedSize(true)
                layoutManager.setReverseLayout(false)
                // The adapter's constructor and its differ both get the same stringsList object,
                // which later pages append to.
                templateAdapter = TemplateAdapter(
                    activity(), stringsList,
                    ivScroll, recyclerViewTemplates
                )

                //template list
                templateAdapter!!.differ.submitList(stringsList)
                recyclerViewTemplates.adapter = templateAdapter

                // Up to 20 off-screen rows stay bound, and item animations are turned off.
                recyclerViewTemplates.setItemViewCacheSize(20)
                recyclerViewTemplates.itemAnimator = null


                // A tap downloads the item's fonts and zip and shows the progress dialog;
                // onStateChanged later opens it.
                templateAdapter!!.onItemClickListener = { data ->
                    DownloadTemplateTask(data).execute()
                    showDownloadDialog()
                }
                // A favourite tap passes the row view, so FavoriteTask can swap its heart icon.
                templateAdapter!!.onFavoriteClickListener = { data, view ->
                    FavoriteTask(activity(), data.adapterPosition, data, true, view).execute()
                }

                // Checked on the list's next frame, e.g. with totalCount 45, 20 items loaded and
                // no request pending, page 2 is requested; once 45 items are shown it stops.
                templateAdapter!!.loadMoreListener = object : LoadMoreListener {
                    override fun onLoadMore() {
                        recyclerViewTemplates.post {
                            if (!isLoading && hasMore && stringsList.size < totalCount) {
                                pageNumber++
                                fetchSearchResults(edSearch.text.toString().trim())
                            }
                        }
                    }
                }

                // Removing the old listener first keeps a single scroll listener on the list.
                templateScrollListener?.let { recyclerViewTemplates.removeOnScrollListener(it) }
                templateScrollListener = TemplateScrollListener(layoutManager, this)
                recyclerViewTemplates.addOnScrollListener(templateScrollListener!!)

                // Reset states
                templateAdapter!!.isLoading = false
                isLoading = false
                hasMore = true

                // Premium users never get a banner; all others get one loaded into adView.
                if (MyApplication.instance.isPremium()) {
                    adView.visibility = View.GONE
                } else {

                    MyApplication.instance.getAdsManager().loadBanner(
                        adView as androidx.constraintlayout.widget.ConstraintLayout, getString(R.string.admob_banner_days_result),
                        getString(R.string.facebook_banner_days_result)
                    )

                }

            } else {
                // Load more — append items
                recyclerViewTemplates.post {
                    // Clearing isLoading inside the same post keeps onLoadMore from asking for the
                    // next page before these items are added.
                    stringsList.addAll(searchItemStr)
                    templateAdapter?.notifyDataSetChanged()
                    isLoading = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            MyApplication.instance
        }
    }




    /**
     * Builds a new dialog on every call, then shows it only if that new dialog is not showing
     * already.
     */
    fun showDownloadDialog() {

        try {

            val dialogMessage = MyApplication.instance.context!!.getString(R.string.download_template1)

            createDownloadDialog(dialogMessage)



            try {

                if (downloadDialog != null && !downloadDialog!!.isShowing) {
                    downloadDialog!!.show()
                    downloadDialog!!.window!!.clearFlags(8)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Builds a transparent, titleless, non-focusable and non-cancelable dialog with the given
     * message; the back key still closes it through dismissDialog.
     */
    fun createDownloadDialog(dialogMessage: String?) {

        try {
            downloadDialog = Dialog(activity())
            // requestFeature must come before setContentView, or the window throws.
            downloadDialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE);
            downloadDialog!!.window!!.setBackgroundDrawable(ColorDrawable(
                Color.TRANSPARENT))
            downloadDialog!!.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            downloadDialog!!.setContentView(R.layout.loading_layout)
            downloadDialog!!.setCancelable(false);
            val text = downloadDialog!!.findViewById<View>(R.id.tfLoading)
            (text as AppCompatTextView).text = dialogMessage
            downloadDialog!!.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog()
                    true
                } else {
                    false
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Shows the offline bar one second later when no connected network is found; it never hides
     * the bar, which onStateChanged(true) does.
     */
    fun checkInternet() {


        try {
            var isOnline = false
            // A failed lookup is swallowed and counts as offline.
            if (applicationContext != null) {
                try {
                    val connectivityManager: ConnectivityManager =
                        applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    isOnline = connectivityManager.activeNetworkInfo != null && connectivityManager
                        .activeNetworkInfo!!.isConnected
                } catch (e: Exception) {
                }
            }

            if (!isOnline) {

                Handler().postDelayed({
                    snackBarNoInternet.visibility = View.VISIBLE
                }, 1000)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Bumps the stored favourite counter and may show a short hint snackbar.
     */
    fun increaseFavoriteClick() {

        try {
            // setInt takes the value first and the key second; from 0 the new count is 1 and the
            // hint shows, from 1 it becomes 2 and the hint is skipped.
            preferences.setInt(preferences.getInt("FAV_CLICK") + 1, "FAV_CLICK")
            // the hint is only shown for the first favourite
            if (preferences.getInt("FAV_CLICK") < 2) {
                Snackbar.make(rootLayout,
                    getString(R.string.added_to_favourites),
                    0).show()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Hook with no work in this screen.
     */
    fun onDownloadStarted() {
    }

    /**
     * Its background step does no work; on the main thread it first redraws the row at position.
     * Only when isFavoriteClick is true and a row view is given does it run the existence check,
     * then swap the heart icon with a fade, update favoriteManager and broadcast
     * ACTION_FAVORITE_CHANGED.
     */
    inner class FavoriteTask constructor(
        var activity: Activity,
        var position: Int,
        var mDataBean: Data, var isFavoriteClick: Boolean, var view: View?
    ) : CoroutineAsyncTask<Void, Void, Boolean>() {

        override fun doInBackground(vararg p0: Void?): Boolean {


            var status = false
            try {
                status = false
            } catch (ex: Exception) {
                ex.printStackTrace()
            }


            return status
        }


        override fun onPostExecute(isCompleted: Boolean?) {

            try {
                // Runs for every task, including the download path, where isFavoriteClick is false
                // and this redraw is all it does.
                templateAdapter!!.notifyItemChanged(position)
                if (isFavoriteClick) {
                    try {

                        if (view != null) {

                            // The result picks the branch: true leads to ic_unfavorite and false
                            // sent to favoriteManager; false leads to ic_favorite, true sent, and
                            // the counter raised.
                            val isExist = r_2.k(database!!, mDataBean.id.toString())

                            try {

                                if (isExist) {
                                    r_2.g(
                                        MyApplication.instance.getDatabase()!!, mDataBean.id.toString())

                                    val animation =
                                        AnimationUtils.loadAnimation(activity, R.anim.fade_in_1)
                                    view!!.findViewById<ImageView>(R.id.img_favourite).animation = animation
                                    animation.start() //start animation
                                    view!!.findViewById<ImageView>(R.id.img_favourite)
                                        .setImageResource(R.drawable.ic_unfavorite)


                                    favoriteManager!!.setFavorite(mDataBean.id.toString(), false)

                                } else {

                                    val builder = GsonBuilder()
                                    builder.enableComplexMapKeySerialization()
                                    builder.serializeNulls()
                                    builder.disableHtmlEscaping()
                                    builder.setPrettyPrinting()
                                    builder.serializeSpecialFloatingPointValues()
                                    builder.setLenient()
                                    builder.create().toJson(mDataBean, Data::class.java)
                                    r_2.d(
                                         database!!, mDataBean)

                                    increaseFavoriteClick()

                                    val animation =
                                        AnimationUtils.loadAnimation(activity, R.anim.fade_in_1)
                                    view!!.findViewById<ImageView>(R.id.img_favourite).animation = animation
                                    animation.start() //start animation
                                    view!!.findViewById<ImageView>(R.id.img_favourite)
                                        .setImageResource(R.drawable.ic_favorite)


                                    favoriteManager!!.setFavorite(mDataBean.id.toString(), true)

                                }

                                // Redraws again by the item's own position, which can differ from
                                // the position given to the task.
                                templateAdapter!!.notifyItemChanged(mDataBean.adapterPosition)


                                // Tells other screens that a favourite changed.
                                val intent = Intent()
                                intent.action = Constants.ACTION_FAVORITE_CHANGED
                                activity.sendBroadcast(intent)

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }


    // shows the scroll-to-top button and lifts the app bar while the list is scrolled
    inner class TemplateScrollListener(
        private val layoutManager: StaggeredGridLayoutManager,
        private val searchActivity: SearchActivity
    ) :
        RecyclerView.OnScrollListener() {

        /**
         * Uses only the first span's last visible position; -1, meaning nothing is visible, leaves
         * the button as it is.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val visPos = layoutManager.findLastVisibleItemPositions(
                IntArray(layoutManager.spanCount))[0]

            if (searchActivity.findViewById<AppCompatImageView>(R.id.ivScroll) != null) {
                if (visPos != -1 && visPos >= Constants.SCROLL_TOP_THRESHOLD) {
                    searchActivity.findViewById<AppCompatImageView>(R.id.ivScroll).visibility = View.VISIBLE
                } else if (visPos != -1) {
                    searchActivity.findViewById<AppCompatImageView>(R.id.ivScroll).visibility = View.GONE
                }

            }
        }

        // This method gets called by the RecyclerView when it is scrolled.
        override fun onScrolled(recyclerView: RecyclerView, i: Int, i1: Int) {
            // Same button rule as onScrollStateChanged, run on every scroll step.
            val visPos = layoutManager.findLastVisibleItemPositions(
                IntArray(layoutManager.spanCount))[0]

            if (searchActivity.findViewById<AppCompatImageView>(R.id.ivScroll) != null) {
                if (visPos != -1 && visPos >= Constants.SCROLL_TOP_THRESHOLD) {
                    searchActivity.findViewById<AppCompatImageView>(R.id.ivScroll).visibility = View.VISIBLE
                } else if (visPos != -1) {
                    searchActivity.findViewById<AppCompatImageView>(R.id.ivScroll).visibility = View.GONE
                }

            }


            try {
                searchActivity.activity()


                // Offsets up to 80 pass offset/8 by integer division: 40 passes 5 and 7 passes 0.
                // Any offset above 64 passes 8.
                if (searchActivity.findViewById<RecyclerView>(R.id.recyclerViewTemplates)
                        .computeVerticalScrollOffset() > 64
                ) {
                    // The elevation is capped at 8 once the list has scrolled past 64.
                    ViewCompat.setElevation(
                        searchActivity.findViewById<AppBarLayout>(R.id.app_bar), 8F)

                } else {
                    ViewCompat.setElevation(
                        searchActivity.findViewById<AppBarLayout>(R.id.app_bar),
                        (searchActivity.findViewById<RecyclerView>(R.id.recyclerViewTemplates)
                            .computeVerticalScrollOffset() / 8).toFloat()
                    )
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /** The constants the search helpers read. */
    object SearchConstants {
        const val DEFAULT_VALUE = 0
    }
}
