package androidx.appcompat.widget

import app.base.StickerCategoryFragment
import app.base.TabSelectRunnable
import com.talrivo.activities.SaveTemplateActivity

/**
 * UI steps run later on the main thread. kind 3: SaveTemplateActivity sets up its ad area for the
 * user's premium state; kind 7: StickerCategoryFragment with no preselected category selects its
 * first tab (the downloaded stickers).
 */
class f1_2(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            3 -> (target as SaveTemplateActivity).setupAdView()
            7 -> TabSelectRunnable(target as StickerCategoryFragment, -1).run()
        }
    }
}
