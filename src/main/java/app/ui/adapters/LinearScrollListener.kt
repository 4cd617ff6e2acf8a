/*
 * Keeps ReminderAdapter.firstVisibleItem in step with the first visible row of a linear list and
 * shows a back-to-top button once that row reaches position 9. It also sets the app bar's
 * elevation from the list's scroll offset. Both callbacks write the shared adapter field before
 * the button test reads it, so that order has to stay.
 */
package app.ui.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.talrivo.R
import com.talrivo.activities.MainActivity
import androidx.core.view.ViewCompat

class LinearScrollListener(
    val layoutManager: LinearLayoutManager?,
    val adapter: ReminderAdapter,
    val backToTopButton: AppCompatImageView?
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        layoutManager?.let { manager ->
            // Result not used
            manager.getItemCount()
            // findFirstVisibleItemPosition returns -1 when no row is visible.
            adapter.firstVisibleItem = manager.findFirstVisibleItemPosition()
            // Positions 0 to 8 hide the button and 9 or more show it; -1 leaves it as it was.
            backToTopButton?.let { button ->
                if (adapter.firstVisibleItem != -1 && adapter.firstVisibleItem >= 9) {
                    button.visibility = View.VISIBLE
                } else if (adapter.firstVisibleItem != -1) {
                    button.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Offsets up to 64 set the elevation to offset/8, so 40 gives 5f; any offset above 64 gives
     * 8f.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only downward scrolls update the position here; upward scrolls are picked up when the
        // scroll state next changes.
        if (dy > 0) {
            layoutManager?.let { manager ->
                // Result not used
                manager.getItemCount()
                adapter.firstVisibleItem = manager.findFirstVisibleItemPosition()
                backToTopButton?.let { button ->
                    if (adapter.firstVisibleItem != -1 && adapter.firstVisibleItem >= 9) {
                        button.visibility = View.VISIBLE
                    } else if (adapter.firstVisibleItem != -1) {
                        button.visibility = View.GONE
                    }
                }
            }
        }

        // App bar value follows the scroll offset / 8, fixed at 8 once past 80
        if (recyclerView.computeVerticalScrollOffset() > 64)
            // Integer division truncates: offset 63 gives 7f, 64 gives 8f and 65 gives 8f.
            // adapter.activity must be a MainActivity, or the cast throws.
            ViewCompat.setElevation(
                (adapter.activity as MainActivity).findViewCached(R.id.appBarLayout) as AppBarLayout,
                8f
            )
        else
            ViewCompat.setElevation(
                (adapter.activity as MainActivity).findViewCached(R.id.appBarLayout) as AppBarLayout,
                (recyclerView.computeVerticalScrollOffset() / 8).toFloat()
            )
    }
}
