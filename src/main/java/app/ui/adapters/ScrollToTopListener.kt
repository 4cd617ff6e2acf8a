/*
 * Shows a scroll-to-top button once the list's vertical scroll offset passes 1750 pixels and hides
 * it below that, but hides it only once DaysAdapterSticky holds a current position other than
 * NO_POSITION.
 */
package app.ui.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.adapters.DaysAdapterSticky

class ScrollToTopListener(
    private val scrollToTopButton: AppCompatImageView?,
    private val adapter: DaysAdapterSticky
) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (scrollToTopButton!=null) {
            if (recyclerView.computeVerticalScrollOffset() > 1750) {
                scrollToTopButton.visibility = View.VISIBLE
            } else if (adapter.currentPosition != RecyclerView.NO_POSITION) {
                scrollToTopButton.visibility = View.GONE
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only downward scrolls are checked here, so after scrolling back up the button hides on
        // the next state change.
        if (dy > 0) {
            if (scrollToTopButton!=null) {
                if (recyclerView.computeVerticalScrollOffset() > 1750) {
                    scrollToTopButton.visibility = View.VISIBLE
                } else if (adapter.currentPosition != RecyclerView.NO_POSITION) {
                    scrollToTopButton.visibility = View.GONE
                }
            }
        }
    }
}
