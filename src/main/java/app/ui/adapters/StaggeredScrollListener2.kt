/*
 * Tracks a staggered-grid list for FavouriteAdapter. It stores the last visible position of the
 * first span in the adapter's firstVisiblePosition, shows the passed-in button at
 * AppConstants.maxRetryCount or beyond, and hides it below that.
 */
package app.ui.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.asset.AppConstants

class StaggeredScrollListener2(
    private val adapter: FavouriteAdapter,
    private val layoutManager: StaggeredGridLayoutManager?,
    private val view: AppCompatImageView?
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            layoutManager!!.getItemCount()
            // findLastVisibleItemPositions fills one entry per span, so the array is sized by
            // spanCount. Only span 0 is read, and in a staggered grid that need not be the largest
            // visible position.
            adapter.firstVisiblePosition = layoutManager.findLastVisibleItemPositions(IntArray(layoutManager.spanCount))[0]
            if (view != null) {
                // -1, reported when span 0 has nothing visible, leaves the button as it is.
                if (adapter.firstVisiblePosition != -1 &&
                    adapter.firstVisiblePosition >= AppConstants.maxRetryCount
                ) {
                    view.visibility = View.VISIBLE
                } else if (adapter.firstVisiblePosition != -1) {
                    view.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Unlike onScrolled, this runs in either scroll direction, so upward scrolling hides the
     * button here when the scroll state changes.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        adapter.firstVisiblePosition = layoutManager!!.findLastVisibleItemPositions(IntArray(layoutManager.spanCount))[0]
        // firstVisiblePosition is refreshed on every state change, but layoutManager.getItemCount() runs only
        // when scrolling becomes idle.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            layoutManager.getItemCount()
        }
        if (view != null) {
            if (adapter.firstVisiblePosition != -1 &&
                adapter.firstVisiblePosition >= AppConstants.maxRetryCount
            ) {
                view.visibility = View.VISIBLE
            } else if (adapter.firstVisiblePosition != -1) {
                view.visibility = View.GONE
            }
        }
    }
}
