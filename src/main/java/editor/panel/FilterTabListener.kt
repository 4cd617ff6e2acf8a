/*
 * Turns a selected filter-category tab into a request for that category's filters.
 */
package editor.panel

import com.google.android.material.tabs.TabLayout
import com.talrivo.pojos.Data

class FilterTabListener(private val owner: PanelFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Tabs are added in filterCategoriesList order, so a tab position that passes this check
        // indexes the list.
        if (tab!!.position < this.owner.binding.tabLayout.tabCount) {
            val owner: PanelFragment = this.owner
            val content: Data = owner.filterCategoriesList[tab.position]
            owner.showContentList(content)
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }
}
