/*
 * Lists the favourite rows of the content DAO in a two-column staggered grid and keeps the list
 * current through broadcasts. onViewCreated takes the activity-scoped HomeViewModel and the shared
 * DialogHelper, registers favouriteReceiver for favourite changes and premium purchases, then
 * loads the list. onDestroyView unregisters the receiver, and receiverRegistered pairs the two
 * calls. Each reload builds a new item list and a new adapter whose clicks go to
 * FavouriteItemClickListener. onTemplateClick opens a cached favourite in the editor or downloads
 * it first, and PreviewDownloadTask fetches a missing preview and redraws that row.
 */
package com.talrivo.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.PreferenceStore
import app.base.BaseFragment
import app.base.FavouriteItemClickListener
import app.content.db.ContentDao
import app.listeners.ActionRunnable4
import app.ui.adapters.FavouriteAdapter
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.Data
import com.talrivo.pojos.FavouriteItem
import com.talrivo.utils.CoroutineAsyncTask
import com.talrivo.viewModel.HomeViewModel
import ui.DialogHelper

/**
 * The favourites page of the Saved tab: the templates marked as favourite (tbl_contents rows with
 * isFavorite set), newest last. A tapped one opens in the editor, downloaded first when needed.
 */
class FavouriteFragment : BaseFragment() {
    /**
     * Replaced by a new list on every load; the adapter made in that load holds it.
     */
    @JvmField var favouriteItems = ArrayList<FavouriteItem>()
    @JvmField var adapter: FavouriteAdapter? = null
    var currentData: Data? = null
    /**
     * Position of the last tapped favourite, set before it is opened or downloaded; -1 before any
     * tap.
     */
    var pendingIndex = -1
    var lastClickTime = 0L
    /**
     * The app-wide DialogHelper.instance, made and stored there once if absent.
     */
    var loadingDialog: DialogHelper? = null
    /**
     * Guards unregisterReceiver, which throws for a receiver that is not registered.
     */
    var receiverRegistered = false

    /**
     * Read from the application on each access; when it is null, loadFavourites lists nothing.
     */
    val contentDao: ContentDao? get() = MyApplication.instance.contentDAO
    /**
     * The JvmName is needed because the getter would otherwise compile to getPreferenceStore and
     * clash with the function below.
     */
    @get:JvmName("preferenceStoreValue") val preferenceStore: PreferenceStore get() = preferenceStore()
    fun getPreferenceStore(): PreferenceStore = preferenceStore()
    /**
     * homeViewModel comes from BaseFragment and is only set once onViewCreated has run.
     */
    fun getFavouriteManager(): HomeViewModel = homeViewModel

    /** Reloads the list when a favourite is added or removed elsewhere. */
    val favouriteReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Every matching broadcast rebuilds the whole list and adapter.
        override fun onReceive(context: Context, intent: Intent) {
            loadFavourites()
        }
    }

    fun findCachedViewById(id: Int): View? = cachedView(id)

    /**
     * One more name for findCachedViewById.
     */
    fun `_$_findCachedViewById`(id: Int): View? = findCachedViewById(id)

    /**
     * The cast is unchecked: a wrong T is not caught here.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T? = findCachedViewById(id) as T?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_favourite, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this model is the one the activity's other fragments get.
        homeViewModel = ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
        loadingDialog = DialogHelper.instance ?: DialogHelper().also { DialogHelper.instance = it }
        val filter = IntentFilter()
        filter.addAction(AppConstants.ACTION_UPDATE_FAVOURITE)
        filter.addAction(AppConstants.IS_PREMIUM_PURCHASED)
        // Registered on the context for the life of the view; onDestroyView removes it.
        requireContext().registerReceiver(favouriteReceiver, filter)
        receiverRegistered = true
        // The first fill of the list.
        loadFavourites()
    }

    override fun onDestroyView() {
        // The flag ensures a second call does not unregister twice.
        if (receiverRegistered) requireContext().unregisterReceiver(favouriteReceiver)
        receiverRegistered = false
        super.onDestroyView()
    }

    /** Lists the favourite rows of tbl_contents; the empty view shows when there are none. */
    fun loadFavourites() {
        // When the list view is absent, nothing is loaded.
        val rv = findViewCached<RecyclerView>(R.id.recyclerViewTemplates) ?: return
        favouriteItems = ArrayList()
        try {
            // A null DAO counts as no favourites.
            for (row in contentDao?.getFavorites() ?: ArrayList()) {
                // Ids become strings, and a null prevServer becomes an empty string.
                favouriteItems.add(
                    FavouriteItem(row.id.toString(), row.serverId.toString(), row.templateId.toString(), row.contentJson, row.prevServer ?: "")
                )
            }
        } catch (e: Exception) {
            // A DAO failure keeps the rows read before it and still builds the list.
            e.printStackTrace()
        }
        // Two columns, vertical; the layout manager is rebuilt on each load.
        rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        adapter = FavouriteAdapter(requireActivity(), findViewCached<AppCompatImageView>(R.id.ivClose), rv, favouriteItems)
        // Taps go through this listener, which receives the fragment.
        adapter!!.onClickListener = FavouriteItemClickListener(this)
        rv.adapter = adapter
        ActionRunnable4(3, this).run()
    }

    /** Opens a favourite whose files are on disk; otherwise downloads it first when online. */
    fun onTemplateClick(position: Int, data: Data) {
        // Without a parent activity the tap is ignored.
        val activity = parentActivity ?: return
        // Records the tapped position before either path runs.
        pendingIndex = position
        if (FileUtils.isContentCached(activity, data)) {
            openEditor(data)
        } else {
            // The message is set, then the blocking dialog shows, then the download starts.
            showMessageDialog(getString(R.string.download_template1))
            showBlockingDialog(false)
            downloadTemplate(data)
        }
    }

    /** Saves a favourite's missing preview image and redraws its row. */
    inner class PreviewDownloadTask(val activity: Activity, val position: Int, val data: Data) :
        CoroutineAsyncTask<Void, Void, Boolean>() {
        /**
         * The boolean from downloadPreview decides whether the row is redrawn.
         */
        override fun doInBackground(vararg params: Void): Boolean = downloadPreview(data)

        override fun onPostExecute(result: Boolean) {
            // A reload while the download ran may have left a shorter list, so the position is
            // checked against the current size first.
            if (result && position < favouriteItems.size) adapter?.notifyItemChanged(position)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
