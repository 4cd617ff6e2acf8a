/*
 * Shows or hides the saved-projects search button depending on how far the staggered grid has been
 * scrolled. The same check runs when the scroll state changes and on every scroll step, and each
 * scroll step also has the fragment update its app bar elevation.
 */
package app.base

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.asset.AppConstants
import com.talrivo.R
import com.talrivo.fragments.SavedProjectsFragment
import androidx.recyclerview.widget.StaggeredGridLayoutManager as SavedStaggeredLayoutManager

class StaggeredScrollListener(
    private val layoutManager: SavedStaggeredLayoutManager,
    private val fragment: SavedProjectsFragment
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // The layout manager fills one entry for each span, but only the first span's last visible
        // index is used. With two spans, for example, index 0 holds the first column's last
        // visible item.
        val positions: IntArray = layoutManager.findLastVisibleItemPositions(IntArray(layoutManager.spanCount))
        val position = positions[0]
        if ((fragment.findCachedViewById(R.id.savedprojects_gridview_mediasearchImageView) as AppCompatImageView?) != null) {
            // The button shows once that index reaches SCROLL_TOP_MIN_POSITION and hides below it.
            // NO_POSITION, as with an empty grid, leaves the visibility unchanged.
            if (position != RecyclerView.NO_POSITION && position >= AppConstants.SCROLL_TOP_MIN_POSITION) {
                (fragment.findCachedViewById(R.id.savedprojects_gridview_mediasearchImageView) as AppCompatImageView).visibility = View.VISIBLE
            } else if (position != RecyclerView.NO_POSITION) {
                (fragment.findCachedViewById(R.id.savedprojects_gridview_mediasearchImageView) as AppCompatImageView).visibility = View.GONE
            }
        }
    }

    /**
     * Repeats the visibility rule on every scroll step so the button tracks the list while it is
     * moving, not only when the scroll state changes.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val positions = IntArray(layoutManager.spanCount)
        layoutManager.findLastVisibleItemPositions(positions)
        val position = positions[0]
        if ((fragment.findCachedViewById(R.id.savedprojects_gridview_mediasearchImageView) as AppCompatImageView?) != null) {
            if (position != RecyclerView.NO_POSITION && position >= AppConstants.SCROLL_TOP_MIN_POSITION) {
                (fragment.findCachedViewById(R.id.savedprojects_gridview_mediasearchImageView) as AppCompatImageView).visibility = View.VISIBLE
            } else if (position != RecyclerView.NO_POSITION) {
                (fragment.findCachedViewById(R.id.savedprojects_gridview_mediasearchImageView) as AppCompatImageView).visibility = View.GONE
            }
        }
        // Elevation is recalculated on every scroll step, whether or not the search button exists.
        fragment.updateAppBarElevation()
    }
}
