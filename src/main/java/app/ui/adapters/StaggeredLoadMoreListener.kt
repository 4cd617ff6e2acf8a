/*
 * Drives paging for a StoryListAdapter in a staggered grid. On downward scrolls it asks the
 * adapter's imageLoader for more items once the last visible item nears the end of the list, and
 * it can reveal the passed-in button.
 */
package app.ui.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.asset.AppConstants

class StaggeredLoadMoreListener(
    private val gridOwner: StoryListAdapter,
    private val layoutManager: StaggeredGridLayoutManager?,
    private val view: AppCompatImageView?
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            gridOwner.lastPosition =gridOwner.differ.currentList.size

            gridOwner.columnCount = layoutManager!!.findLastVisibleItemPositions(IntArray(2))[0]

            // More items are requested when the first span's last visible position is above 0,
            // nothing is loading, and the list size is at most that position plus spacing. For
            // example, with 40 items and a spacing of 6, position 34 triggers a load.
            if (gridOwner.columnCount > 0 && !gridOwner.isLoading &&
                (gridOwner.lastPosition) <=
                (gridOwner.columnCount + gridOwner.spacing)
            ) {
                if (gridOwner.imageLoader != null) gridOwner.imageLoader!!.onLoadMore()
                gridOwner.isLoading = true
            }
            // Acts only while the button is GONE, so this listener can show it at maxRetryCount or
            // beyond but never hides it.
            if ((view!!.visibility == View.GONE) && view != null) {
                if ((gridOwner.columnCount != -1) &&
                    (gridOwner.columnCount >= AppConstants.maxRetryCount)
                )
                    view.visibility = View.VISIBLE
                else if (gridOwner.columnCount != -1)
                    view.visibility = View.GONE
            }
        }
    }
}
