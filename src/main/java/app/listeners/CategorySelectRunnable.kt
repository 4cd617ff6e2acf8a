/*
 * When run, forwards categoryId to the fragment at position MODE_1 of the main activity's bottom
 * pager, but only while that tab is the current one; otherwise it does nothing.
 */
package app.listeners

import app.asset.AppConstants
import com.talrivo.activities.MainActivity
import app.base.HomeFragment as CreateFragment

class CategorySelectRunnable(
    val activity: MainActivity,
    val categoryId: String
) : Runnable {
    override fun run() {
        if (activity.currentTabPosition == AppConstants.MODE_1) {
            val fragment = activity.getBottomPagerAdapter()
                .fragments.get(AppConstants.MODE_1) as CreateFragment
            fragment.selectCategory(categoryId)
        }
    }
}
