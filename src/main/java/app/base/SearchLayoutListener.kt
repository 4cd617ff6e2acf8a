/*
 * Listens for every layout pass and never removes itself. It hides the search banner ad when the
 * search content is not visible, the banner is showing, and the sticker pager is on its first
 * page.
 */
package app.base

import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.talrivo.R
import com.talrivo.activities.StickersActivity

class SearchLayoutListener( private val fragment: StickerCategoryFragment) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (!((fragment.activity as StickersActivity).findViewById<ConstraintLayout>(R.id.layoutSearchContent).visibility == View.VISIBLE) && (fragment.activity as StickersActivity).findViewById<ConstraintLayout>(R.id.bannerad_layout_search).visibility == View.VISIBLE) {
            // Requires the pager to be found in the fragment's cached views, because !! throws on
            // null.
            if ((fragment.findCachedViewById(R.id.vpTopsSticker) as ViewPager2?)!!.currentItem == 0) {
                (fragment.activity as StickersActivity).findViewById<ConstraintLayout>(R.id.bannerad_layout_search).visibility = View.GONE
            }
        }
    }

}
