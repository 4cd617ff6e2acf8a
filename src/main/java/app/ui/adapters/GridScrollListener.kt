/*
 * Watches an ImagePreviewAdapter in a grid, storing the layout manager's item count in
 * firstVisiblePosition and the last visible position in lastSelected. It then shows or hides
 * imageView by comparing that position with AppConstants.maxRetryCount, and it never triggers
 * loading.
 */
package app.ui.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.asset.AppConstants

class GridScrollListener(
    private val layoutManager: GridLayoutManager?,
    private val adapter: ImagePreviewAdapter,
    private val imageView: AppCompatImageView?
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // With no layout manager the listener does nothing, and the image is left untouched.
        if (this.layoutManager == null)
            return
        // Unlike the pagination listeners, this refreshes on every state change, not only when
        // scrolling is idle.
        adapter.firstVisiblePosition = layoutManager.itemCount
        adapter.lastSelected = layoutManager.findLastVisibleItemPosition()
        imageView?.let {
            // The image is shown at or past the threshold and hidden below it; -1 leaves its
            // visibility unchanged.
            if (adapter.lastSelected != -1 && adapter.lastSelected >= AppConstants.maxRetryCount) {
                imageView.visibility = View.VISIBLE
            } else if (adapter.lastSelected != -1) imageView.visibility =
                View.GONE
        }

    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only a downward scroll refreshes the fields; scrolling up leaves them as they are until
        // the next state change.
        if (dy > 0) {
            if (this.layoutManager == null)
                return

            adapter.firstVisiblePosition = layoutManager.itemCount
            adapter.lastSelected = layoutManager.findLastVisibleItemPosition()
            imageView?.let {
                if (adapter.lastSelected != -1 && adapter.lastSelected >= AppConstants.maxRetryCount) {
                    imageView.visibility = View.VISIBLE
                } else if (adapter.lastSelected != -1) imageView.visibility =
                    View.GONE
            }

        }
    }


}
