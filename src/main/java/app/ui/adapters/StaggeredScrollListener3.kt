/*
 * Does for a staggered grid what the linear listener does: it stores span 0's first visible
 * position in ReminderAdapter.firstVisibleItem. It shows the back-to-top button once that position
 * reaches AppConstants.maxRetryCount and hides it below that. Every state change updates the
 * position, while scroll callbacks update it only on downward scrolls.
 */
package app.ui.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.asset.AppConstants

class StaggeredScrollListener3(
    val adapter: ReminderAdapter,
    val layoutManager: StaggeredGridLayoutManager?,
    val backToTopButton: AppCompatImageView?
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // layoutManager!! throws if no manager was passed; after it, the val is smart-cast to
        // non-null for the lines that follow.
        val firstVisibleItems = IntArray(layoutManager!!.spanCount)
        // The array gets one entry per span. Only span 0's entry is kept, and it is -1 when that
        // span shows nothing, which leaves the button unchanged.
        adapter.firstVisibleItem = layoutManager.findFirstVisibleItemPositions(firstVisibleItems)[0]
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // Result not used
                layoutManager.getItemCount()
            }
        }
        backToTopButton?.let { button ->
            if (adapter.firstVisibleItem != -1 && adapter.firstVisibleItem >= AppConstants.maxRetryCount) {
                button.visibility = View.VISIBLE
            } else if (adapter.firstVisibleItem != -1) {
                button.visibility = View.GONE
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            // Result not used
            layoutManager!!.getItemCount()
            val firstVisibleItems = IntArray(layoutManager.spanCount)
            adapter.firstVisibleItem = layoutManager.findFirstVisibleItemPositions(firstVisibleItems)[0]
            backToTopButton?.let { button ->
                if (adapter.firstVisibleItem != -1 && adapter.firstVisibleItem >= AppConstants.maxRetryCount) {
                    button.visibility = View.VISIBLE
                } else if (adapter.firstVisibleItem != -1) {
                    button.visibility = View.GONE
                }
            }
        }
    }
}
