/*
 * Keeps the passed-in button in step with how far a GridLayoutManager list has scrolled, writing
 * the last visible item position into the adapter's firstVisiblePosition. The button is shown at
 * positions of AppConstants.maxRetryCount or more and hidden below that.
 */
package app.ui.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.asset.AppConstants

class GridScrollListener2(
    private val layoutManager: GridLayoutManager?,
    private val adapter: FavouriteAdapter,
    private val view: AppCompatImageView?
) : RecyclerView.OnScrollListener() {
    /**
     * Only downward scrolls (dy > 0) update here, so after scrolling back up the button is hidden
     * only when onScrollStateChanged runs.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            if (layoutManager != null) {
                layoutManager.getItemCount()
                adapter.firstVisiblePosition = layoutManager.findLastVisibleItemPosition()
                if (view != null) {
                    // -1 means no item is visible, and then the button keeps its current
                    // visibility.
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
    }

    /**
     * Runs on every scroll state change in either direction and applies the same rule as
     * onScrolled.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (layoutManager != null) {
            layoutManager.getItemCount()
            adapter.firstVisiblePosition = layoutManager.findLastVisibleItemPosition()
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
}
