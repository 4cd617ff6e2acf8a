package com.talrivo.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.PreferenceStore
import app.base.BaseFragment
import app.base.TemplatesLayoutListener
import app.listeners.ClickHandler3
import app.content.db.ContentDao
import app.ui.adapters.StoryListAdapter
import com.google.android.material.appbar.AppBarLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.pojos.Data
import com.talrivo.utils.CoroutineAsyncTask
import com.talrivo.viewModel.HomeViewModel
import ui.DialogHelper

/**
 * One page of the Create tab: the templates of New (index 0), Hot (1), Random (2) or of one
 * category (its id, with the category under "data"), paged as the list is scrolled. A tapped
 * template is downloaded when needed and opened in the editor.
 */
class TemplatesFragment : BaseFragment() {

    @JvmField var templates = ArrayList<Data>()
    val stringsList: ArrayList<Data> get() = templates
    val favourites: ArrayList<Data> get() = templates
    @JvmField var adapter: StoryListAdapter? = null
    lateinit var homeViewModel2: HomeViewModel

    /** 0 New, 1 Hot, 2 Random, else the category id; results come back stamped with it. */
    var pageIndex = 0
    var searchQuery = ""
    var pendingData: Data? = null

    /** The page of the list requested last, from 1. */
    var currentPage = 1
    var page: Int
        get() = currentPage
        set(value) { currentPage = value }
    var pageNumber: Int
        get() = currentPage
        set(value) { currentPage = value }
    var totalCount = 0
    var hasMoreData = true
    /** Set while a page is requested; the page's arrival clears it (TemplateListUpdater as isLoading). */
    var isBusy: Boolean
        get() = isLoading
        set(value) { isLoading = value }
    var isLoadingData = false
    @JvmField var isLoading = false
    @JvmField var isLoaded = false
    /** 1 while the page shows its offline state. */
    var isOffline = 0
    var isDismissed = false
    var retryCount = 0
    var isReceiverRegistered = false

    var handler: Handler? = Handler(Looper.getMainLooper())
    var refreshTask: Runnable? = app.listeners.ActionRunnable3(6, this)
    var dialogHelper: DialogHelper? = null
    val eventBus: DialogHelper? get() = dialogHelper

    val contentDao: ContentDao? get() = MyApplication.instance.contentDAO
    val preferences: PreferenceStore get() = preferenceStore()
    @get:JvmName("storeUserDataValue") val storeUserData: PreferenceStore get() = preferenceStore()
    fun getPreferenceStore(): PreferenceStore = preferenceStore()

    val networkReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "ACTION_CHECK_INTERNET" -> {
                    downloadCall?.cancel()
                    retryIfConnected(false)
                }
                AppConstants.ACTION_READY_FOR_RATE -> {
                    if (pageIndex == 0 && updateRateItem()) adapter?.differ?.submitList(ArrayList(templates))
                }
                AppConstants.IS_PREMIUM_PURCHASED, AppConstants.ACTION_UPDATE_FAVOURITE_STATE,
                AppConstants.ACTION_LANG_REFRESH_POSTPLUS -> adapter?.notifyDataSetChanged()
            }
        }
    }

    fun findCachedViewById(id: Int): View? = cachedView(id)

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T? = findCachedViewById(id) as T?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_templates, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        homeViewModel = ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
        dialogHelper = DialogHelper.instance ?: DialogHelper().also { DialogHelper.instance = it }
        // TemplatesLayoutListener reads the arguments, registers the receiver and starts the load.
        (findCachedViewById(R.id.fragmentContainer) as ConstraintLayout).viewTreeObserver
            .addOnGlobalLayoutListener(TemplatesLayoutListener(this))
    }

    override fun onDestroyView() {
        if (isReceiverRegistered) {
            parentActivity?.unregisterReceiver(networkReceiver)
            isReceiverRegistered = false
        }
        downloadCall?.cancel()
        super.onDestroyView()
    }


    /**
     * Online, hides the offline overlay and requests the page from the start; offline, shows the
     * overlay while nothing is listed.
     */
    fun updateOfflineView() {
        val overlay = findCachedViewById(R.id.MainOverlayView) ?: return
        if (isConnected()) {
            isOffline = 0
            overlay.visibility = View.GONE
            findCachedViewById(R.id.empty_view)?.visibility = View.GONE
            currentPage = 1
            loadTemplates()
        } else {
            isOffline = 1
            findViewCached<SwipeRefreshLayout>(R.id.swipeRefreshTemplates)?.isRefreshing = false
            overlay.visibility = if (templates.isEmpty()) View.VISIBLE else View.GONE
            findCachedViewById(R.id.empty_view)?.visibility = if (templates.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /** The retry button and the connectivity broadcast: reload the first page when online. */
    fun retryIfConnected(showProgress: Boolean) {
        if (showProgress) findViewCached<SwipeRefreshLayout>(R.id.swipeRefreshTemplates)?.isRefreshing = true
        updateOfflineView()
    }

    /** Requests the current page; ResultObserver puts the result in the list. */
    fun loadTemplates() {
        if (!::homeViewModel2.isInitialized) return
        isLoadingData = true
        isBusy = true
        homeViewModel2.page = currentPage
        homeViewModel2.getContent(pageIndex, false)
    }

    /** Appends the loading row and requests the next page while the server has more. */
    fun loadNextPage() {
        adapter?.isLoading = false
        if (isBusy || !hasMoreData || templates.size >= totalCount || !isConnected()) return
        templates.add(AppConstants.singleData)
        adapter?.notifyItemInserted(templates.size - 1)
        currentPage++
        loadTemplates()
    }

    /**
     * Puts the rate-us row at the top of the New page once its image is saved and the app is not
     * rated yet. Returns true when the row was added.
     */
    fun updateRateItem(): Boolean {
        val store = preferenceStore()
        if (store.getString("RATEIMAGEPATH").isEmpty() || store.getBoolean("RATED_APP")) return false
        if (templates.any { it.viewType == AppConstants.ITEMS_PER_PAGE }) return false
        templates.add(0, Data(AppConstants.ITEMS_PER_PAGE))
        return true
    }

    /** The app bar lifts as the list scrolls: up to 8 at 80 px. */
    fun updateAppBarElevation() {
        try {
            val rv = findViewCached<RecyclerView>(R.id.recyclerViewTemplates) ?: return
            val appBar = (parentActivity as MainActivity).findViewById<AppBarLayout>(R.id.appBarLayout)
            val offset = rv.computeVerticalScrollOffset()
            ViewCompat.setElevation(appBar, if (offset > 64) 8f else (offset / 8).toFloat())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Opens a template whose files are on disk; otherwise downloads it first when online. */
    fun openItem(position: Int, data: Data) {
        val activity = parentActivity ?: return
        if (FileUtils.isContentCached(activity, data)) {
            openEditor(data)
        } else if (isConnected()) {
            TemplateDownloadTask(data).execute()
            showDownloadingMessage()
        }
    }

    fun showDownloadingMessage() {
        showMessageDialog(getString(R.string.download_template1))
        showBlockingDialog(false)
    }

    inner class TemplateDownloadTask(val data: Data) {
        fun execute() = downloadTemplate(data)
    }

    /**
     * The favourite mark on a template whose preview is not saved yet: saves the preview, redraws
     * the row and, with wishList and the row's view, toggles the favourite as the click would.
     */
    inner class DownloadTemplateTask(
        val activity: Activity,
        val position: Int,
        val data: Data,
        val wishList: Boolean,
        val view: View?
    ) : CoroutineAsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg params: Void): Boolean = downloadPreview(data)

        override fun onPostExecute(result: Boolean) {
            adapter?.notifyItemChanged(position)
            val index = templates.indexOf(data)
            if (result && wishList && view != null && index != -1) ClickHandler3(2, this@TemplatesFragment).onItemClick(null, view, index, 0)
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0

        @JvmStatic
        fun newInstance(index: Int, data: Data?): TemplatesFragment {
            val fragment = TemplatesFragment()
            val args = Bundle()
            args.putInt("index", index)
            if (data != null) args.putSerializable("data", data)
            fragment.arguments = args
            return fragment
        }
    }
}
