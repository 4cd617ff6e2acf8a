/*
 * When run, selects a tab in the activity's sticker category tab bar, one place after the stored
 * index.
 */
package app.base

import com.google.android.material.tabs.TabLayout
import com.talrivo.R
import com.talrivo.activities.StickersActivity

class TabSelectRunnable(private val fragment: StickerCategoryFragment, private val tabIndex: Int) : Runnable {

    /**
     * The index is shifted by one, so tabIndex 0 selects the second tab; a missing tab makes !!
     * throw.
     */
    override fun run() {
        (fragment.activity as StickersActivity).findViewById<TabLayout>(R.id.tabLayoutStickerCategory).getTabAt(tabIndex + 1)!!.select()
    }

}
