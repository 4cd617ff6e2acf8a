/*
 * Linear-layout counterpart of the grid pagination listener on a BaseItemAdapter, using the same
 * adapter fields and the same load trigger. The image is shown only from onScrollStateChanged.
 * During a downward scroll both branches hide it whenever some position is visible.
 */
package app.ui.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.asset.AppConstants

class LinearPaginationListener(
    private val adapter: BaseItemAdapter<Any?>,
    private val imageView: AppCompatImageView?
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // The item count and last visible position are stored only once scrolling settles.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            adapter.totalItemCount = recyclerView.layoutManager!!.itemCount
            adapter.firstVisiblePosition =
                (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        }

        imageView?.let {
            if (adapter.firstVisiblePosition != -1 && adapter.firstVisiblePosition >= AppConstants.maxRetryCount) {
                imageView.visibility = View.VISIBLE
            } else if (adapter.firstVisiblePosition != -1) imageView.visibility =
                View.GONE
        }

    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            adapter.totalItemCount = recyclerView.layoutManager!!.itemCount
            adapter.firstVisiblePosition =
                (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            // For example, 30 items with last visible position 26 and a threshold of 3 gives 30 <=
            // 29, which is false, so no load yet. At position 27 the load fires once and isLoading
            // is set.
            if (!adapter.isLoading && adapter.totalItemCount <= adapter.firstVisiblePosition + adapter.visibleThreshold) {
                adapter.loadMoreListener?.onLoadMore()
                adapter.isLoading = true
            }
            // A position of -1, meaning no visible item, leaves the image as it is.
            imageView?.let {
                if (adapter.firstVisiblePosition != -1 && adapter.firstVisiblePosition >= AppConstants.maxRetryCount) {
                    imageView.visibility = View.GONE
                } else if (adapter.firstVisiblePosition != -1) imageView.visibility =
                    View.GONE
            }
        }
    }

}
