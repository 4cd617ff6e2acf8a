/*
 * Runs the downloaded-stickers fragment's setup once, after the first layout pass of its root
 * layout. It registers the purchase receiver, switches off pull-to-refresh, loads stickers from
 * the fragment's DAO and shows either the empty-state panel or the grid. It then wires the
 * adapter, the click dispatcher and StickerScrollListener, and resets the app bar elevation.
 * Afterwards the fragment's scroll listener and receiver keep the grid, the search button and the
 * elevation up to date.
 */
package app.base

import android.content.IntentFilter
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.StickersActivity
import com.talrivo.fragments.ThreeColumnGridLayoutManager as AllStickersGridLayoutManager
import app.ui.adapters.StickerAdapter
import app.asset.AppConstants
import app.editing.listeners.ActionClickListener
import app.sticker.StickerRow

internal class LayoutListener(private val fragment: DownloadedStickersFragment) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The listener removes itself first, so the setup below runs only once for each view the
     * fragment creates.
     */
    override fun onGlobalLayout() {
        (fragment.findCachedViewById(R.id.allstickers_layout) as ConstraintLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)


        // The flag stops a second registration of the same receiver; onDestroyView clears it, so a
        // recreated view registers again.
        if (!fragment.receiverRegistered) {
            val filter = IntentFilter()
            filter.addAction(AppConstants.IS_PREMIUM_PURCHASED)
            fragment.requireContext().registerReceiver(fragment.receiver, filter)
            fragment.receiverRegistered = true
        }
        (fragment.findCachedViewById(R.id.stickers_search_image_view) as AppCompatImageView).visibility = View.GONE
        ((fragment.activity as StickersActivity).findViewById<View>(R.id.action_theme_title) as AppCompatTextView).text = MyApplication.instance.appContext!!.getString(R.string.latest)
        (fragment.findCachedViewById(R.id.swipe_container) as SwipeRefreshLayout).isRefreshing = false
        (fragment.findCachedViewById(R.id.swipe_container) as SwipeRefreshLayout).isEnabled = false
        try {
            val stickerDao = fragment.stickerDao
            // With no DAO, the fragment's current stickerList is kept unchanged.
            if (stickerDao != null) {
                var downloadedStickers = ArrayList<StickerRow>()
                // A failing DAO query is printed and replaced by an empty list, so the user sees
                // the empty-state panel instead of an error.
                try {
                    downloadedStickers.addAll(stickerDao.getAllStickers())
                } catch (e: Exception) {
                    e.printStackTrace()
                    downloadedStickers = ArrayList<StickerRow>()
                }
                fragment.stickerList = downloadedStickers
            }
            // An empty list swaps the grid area for a panel with the download icon and two lines
            // of text.
            if (fragment.stickerList.size == 0) {
                fragment.findCachedViewById(R.id.no_results_layout)!!.visibility = View.VISIBLE
                (fragment.findCachedViewById(R.id.no_results_image) as ImageView).setImageDrawable(fragment.requireActivity().resources.getDrawable(R.drawable.ic_download_stickers_packs_icon))
                (fragment.findCachedViewById(R.id.no_results_text_line_one) as AppCompatTextView).text = MyApplication.instance.appContext!!.getString(R.string.download_stickers_description)
                (fragment.findCachedViewById(R.id.no_results_text_line_two) as AppCompatTextView).text = MyApplication.instance.appContext!!.getString(R.string.from)
            } else {
                fragment.findCachedViewById(R.id.no_results_layout)!!.visibility = View.GONE
            }
            val layoutManager = AllStickersGridLayoutManager(fragment.requireContext())
            (fragment.findCachedViewById(R.id.stickers_grid_view) as RecyclerView).layoutManager = layoutManager
            // The adapter receives the same list object as fragment.stickerList, along with the
            // search button view.
            fragment.adapter = StickerAdapter(fragment.requireActivity(), fragment.stickerList, fragment.findCachedViewById(R.id.stickers_search_image_view) as AppCompatImageView)
            (fragment.findCachedViewById(R.id.stickers_grid_view) as RecyclerView).adapter = fragment.adapter
            // A tap returns the sticker to the editor, or offers the purchase when it is locked.
            fragment.adapter!!.onItemClickListener = ItemClickDispatcher(fragment, 0)
            (fragment.findCachedViewById(R.id.stickers_grid_view) as RecyclerView).addOnScrollListener(StickerScrollListener(fragment))
            // The elevation starts at 0 because the new grid is at the top; StickerScrollListener
            // raises it as the user scrolls.
            ViewCompat.setElevation((fragment.activity as StickersActivity).findViewById<AppBarLayout>(R.id.appbar), 0f)
        }catch (e:Exception){
            // If any step in the try fails, the steps after it are skipped, but the search
            // button's click listener below is still set.
            e.printStackTrace()
        }
        (fragment.findCachedViewById(R.id.stickers_search_image_view) as AppCompatImageView).setOnClickListener(ActionClickListener(1, fragment))
    }
}
