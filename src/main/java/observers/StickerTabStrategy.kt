package observers

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * The tab strategy of the sticker categories' pager: the mediator only pairs tabs with pages, and
 * StickerCategoryFragment names the tabs itself (downloaded first, then each category).
 */
class StickerTabStrategy : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
    }
}
