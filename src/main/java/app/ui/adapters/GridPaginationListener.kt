/*
 * Watches a grid list on a BaseItemAdapter and copies the item count and last visible position
 * into the adapter's shared fields. When the end is within visibleThreshold items it asks for more
 * data. It also shows imageView once the last visible position reaches AppConstants.maxRetryCount.
 */
package app.ui.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.asset.AppConstants

class GridPaginationListener(
    private val adapter: BaseItemAdapter<Any?>,
    private val imageView: AppCompatImageView?
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Positions are refreshed only when scrolling stops, but the visibility check below runs
        // on every state change using the latest stored values.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            adapter.totalItemCount = recyclerView.layoutManager!!.itemCount
            adapter.firstVisiblePosition =
                (recyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
        }
        imageView?.let {
            // A value of -1 means no item is visible, and then the image keeps its current
            // visibility.
            if (adapter.firstVisiblePosition != -1 && adapter.firstVisiblePosition >= AppConstants.maxRetryCount) {
                imageView.visibility = View.VISIBLE
            } else if (adapter.firstVisiblePosition != -1) imageView.visibility =
                View.GONE
        }

    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only a downward scroll (positive dy) updates the positions or triggers loading.
        if (dy > 0) {
            adapter.totalItemCount = recyclerView.layoutManager!!.itemCount
            adapter.firstVisiblePosition = (recyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
            // With 20 items, last visible position 17 and a threshold of 3, the test 20 <= 20
            // triggers a load. isLoading then blocks further calls, and this listener never clears
            // it.
            if (!adapter.isLoading && adapter.totalItemCount <= adapter.firstVisiblePosition + adapter.visibleThreshold) {
                adapter.loadMoreListener?.onLoadMore()
                adapter.isLoading = true
            }

            imageView?.let {
                if (adapter.firstVisiblePosition != -1 && adapter.firstVisiblePosition >= AppConstants.maxRetryCount) {
                    imageView.visibility = View.VISIBLE
                } else if (adapter.firstVisiblePosition != -1) imageView.visibility =
                    View.GONE
            }
        }
    }

}
