/*
 * Hides the saved-projects footer description as soon as the list's scroll state changes in any
 * way; once it is GONE it stays hidden.
 */
package app.base

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.fragments.SavedProjectsFragment

class FrameScrollListener(private val fragment: SavedProjectsFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Requires that the footer frame is found in the fragment's layout; a null result fails
        // the cast and throws.
        if ((fragment.findCachedViewById(R.id.frame_layout_footer_description_grid) as FrameLayout).visibility == View.VISIBLE) {
            (fragment.findCachedViewById(R.id.frame_layout_footer_description_grid) as FrameLayout).visibility = View.GONE
        }
    }
}
