/*
 * Moves the pager to the page for a tapped tab, mirroring MainTabsFragment's page callback;
 * unselect and reselect do nothing.
 */
package app.base

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.talrivo.R

class TabSelectionListener(private val mainTabsFragment: MainTabsFragment) :
    TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        mainTabsFragment.requireView().findViewById<ViewPager2>(R.id.viewPager)
            .setCurrentItem(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
