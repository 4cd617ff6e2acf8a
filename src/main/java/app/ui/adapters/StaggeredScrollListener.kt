/*
 * Watches an ImagePreviewAdapter in a staggered grid, recording the item count in
 * firstVisiblePosition and the first span's last visible position in lastSelected. It shows
 * imageView once that position reaches AppConstants.maxRetryCount. A null layout manager makes
 * either callback throw.
 */
package app.ui.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.asset.AppConstants

class StaggeredScrollListener(
    private val adapter: ImagePreviewAdapter,
    private val layoutManager: StaggeredGridLayoutManager?,
    private val imageView: AppCompatImageView?
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Only span 0's last visible position is kept, and it is read on every state change, while
        // the item count is updated only in the idle state.
        adapter.lastSelected = layoutManager!!.findLastVisibleItemPositions(IntArray(layoutManager.spanCount))[0]

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            adapter.firstVisiblePosition = layoutManager.itemCount
        }
        imageView?.let {
            if (adapter.lastSelected != -1 && adapter.lastSelected >= AppConstants.maxRetryCount) {
                imageView.visibility = View.VISIBLE
            } else if (adapter.lastSelected != -1) imageView.visibility =
                View.GONE
        }

    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            adapter.firstVisiblePosition = layoutManager!!.itemCount
            // The array needs one slot per span for findLastVisibleItemPositions to fill.
            val into = IntArray(layoutManager.spanCount)
            layoutManager.findLastVisibleItemPositions(into)
            adapter.lastSelected = into[0]
            imageView?.let {
                if (adapter.lastSelected != -1 && adapter.lastSelected >= AppConstants.maxRetryCount) {
                    imageView.visibility = View.VISIBLE
                } else if (adapter.lastSelected != -1) imageView.visibility =
                    View.GONE
            }

        }
    }


}
