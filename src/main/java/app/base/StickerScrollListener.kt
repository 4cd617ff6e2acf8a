/*
 * Shows or hides the downloaded-stickers search button depending on the last visible grid
 * position. Each scroll step also refreshes the toolbar elevation through the fragment. All
 * failures are caught and printed, so a missing view or the wrong kind of layout manager leaves
 * the UI as it was.
 */
package app.base

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.asset.AppConstants
import com.talrivo.R

class StickerScrollListener(private val fragment: DownloadedStickersFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        try {
            val layoutManager = (fragment.findCachedViewById(R.id.stickers_grid_view) as RecyclerView).layoutManager
            // Requires the grid's layout manager to be a GridLayoutManager; if it is not, the cast
            // or !! throws and the catch below leaves the button unchanged.
            val position: Int = (layoutManager as GridLayoutManager?)!!.findLastVisibleItemPosition()

            if ((fragment.findCachedViewById(R.id.stickers_search_image_view) as AppCompatImageView?) != null) {
                // The button appears once the last visible item's index reaches
                // SCROLL_TOP_MIN_POSITION and hides below that. NO_POSITION, as with an empty
                // grid, changes nothing.
                if (position != RecyclerView.NO_POSITION && position >= AppConstants.SCROLL_TOP_MIN_POSITION) {
                    (fragment.findCachedViewById(R.id.stickers_search_image_view) as AppCompatImageView).visibility = View.VISIBLE
                } else if (position != RecyclerView.NO_POSITION) {
                    (fragment.findCachedViewById(R.id.stickers_search_image_view) as AppCompatImageView).visibility = View.GONE
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }


    }

    /**
     * Applies the same rule on each scroll step so the button follows the list while it moves.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        try {
            val layoutManager = (fragment.findCachedViewById(R.id.stickers_grid_view) as RecyclerView).layoutManager
            val position: Int = (layoutManager as GridLayoutManager?)!!.findLastVisibleItemPosition()
            if ((fragment.findCachedViewById(R.id.stickers_search_image_view) as AppCompatImageView?) != null) {
                if (position != RecyclerView.NO_POSITION && position >= AppConstants.SCROLL_TOP_MIN_POSITION) {
                    (fragment.findCachedViewById(R.id.stickers_search_image_view) as AppCompatImageView).visibility = View.VISIBLE
                } else if (position != RecyclerView.NO_POSITION) {
                    (fragment.findCachedViewById(R.id.stickers_search_image_view) as AppCompatImageView).visibility = View.GONE
                }
            }
            // Runs only if the lookups above succeed; an exception there skips the elevation
            // update for that step.
            fragment.updateToolbarElevation()
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
}
