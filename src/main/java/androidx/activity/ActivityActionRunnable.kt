package androidx.activity

import androidx.viewpager2.widget.ViewPager2
import app.asset.AppConstants
import app.base.MainTabsFragment
import com.talrivo.R
import com.talrivo.activities.MainActivity

/** kind 2: a reminder was opened, so MainActivity shows the Saved tab's reminders page. */
class ActivityActionRunnable(private val kind: Int, private val activity: MainActivity) : Runnable {
    override fun run() {
        if (kind != 2) return
        activity.selectTab(AppConstants.TAB_SAVED)
        val saved = activity.bottomPagerAdapter.fragments[AppConstants.TAB_SAVED] as MainTabsFragment
        saved.view?.findViewById<ViewPager2>(R.id.viewPager)?.setCurrentItem(2, false)
    }
}
