/*
 * Tracks the last visible grid position in DaysAdapterSticky.currentPosition, refreshing it when
 * scrolling settles and on each downward scroll. dayView is shown once that position reaches
 * AppConstants.maxRetryCount, and ScrollToTopListener reads the same field.
 */
package app.ui.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.asset.AppConstants
import com.talrivo.adapters.DaysAdapterSticky

class StickyDaysScrollListener(
    private val dayView: AppCompatImageView?,
    private val adapter: DaysAdapterSticky
) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.layoutManager!!.getItemCount()
            // The layout manager must be a GridLayoutManager, or this cast throws.
            adapter.currentPosition = (recyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()

        }

        // Runs on every state change but uses the position stored at the last idle or downward
        // scroll. NO_POSITION leaves the view's visibility unchanged.
        if (dayView!=null) {
            if (adapter.currentPosition != RecyclerView.NO_POSITION && adapter.currentPosition >= AppConstants.maxRetryCount) {
                dayView.visibility = View.VISIBLE
            } else if (adapter.currentPosition!= RecyclerView.NO_POSITION)
            dayView.visibility = View.GONE
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            recyclerView.layoutManager!!.getItemCount()
            adapter.currentPosition = (recyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
            if (dayView!=null) {
                if (adapter.currentPosition != RecyclerView.NO_POSITION && adapter.currentPosition >= AppConstants.maxRetryCount) {
                    dayView.visibility = View.VISIBLE
                } else if (adapter.currentPosition != RecyclerView.NO_POSITION)
                    dayView.visibility = View.GONE
            }
        }
    }

}
