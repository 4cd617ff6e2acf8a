/*
 * A one-shot global-layout listener that finishes setting up a StickersFragment once its sticker
 * grid has laid out. It first removes itself, then registers the fragment's broadcast receiver if
 * isRequestPending is still false. Next it reads the fragment's arguments, tries optional category
 * lookups and calls loadStickers. Finally it wires the close, pull-to-refresh and reload controls.
 */
package app.base

import android.content.IntentFilter
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.reactiveandroid.query.Select
import com.talrivo.R
import com.talrivo.newdb.StickerCategoryTable
import com.talrivo.pojos.DataBean
import app.asset.AppConstants
import app.listeners.ClickHandler
import app.listeners.ClickHandler2
import app.observers.DelegatingCallback
import androidx.core.content.ContextCompat

class StickerFragmentLayoutListener(val fragment: StickersFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        (fragment.findViewCached(R.id.sticker_grid) as ConstraintLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
        // isRequestPending is the guard here: it is set true right after registering, so the
        // receiver is registered at most once for each fragment instance.
        if (!fragment.isRequestPending) {
            val intent = IntentFilter()
            intent.addAction(AppConstants.ACTION_STICKER_PURCHASED)
            intent.addAction("ACTION_CHECK_INTERNET")
            intent.addAction(AppConstants.IS_PREMIUM_PURCHASED)
            fragment.requireContext().registerReceiver(fragment.actionReceiver, intent)
            fragment.isRequestPending = true
        }
        // This defaults to "" when absent. For type 1 it is overwritten from the selected
        // DataBean, and a null bg_color there also becomes "".
        fragment.defaultBgColor = fragment.requireArguments().getString("bg_color", "")
        fragment.categoryType = fragment.requireArguments().getInt("type", 0)
        // StickerCategoryFragment passes type 1 for category pages. Other types, or a missing type
        // (which reads as 0), go straight to loadStickers.
        if (fragment.categoryType == 1) {
            fragment.selectedCategory = fragment.requireArguments().getSerializable("item") as DataBean
            fragment.defaultBgColor =
                if (fragment.selectedCategory!!.bg_color != null) fragment.selectedCategory!!.bg_color!! else ""
            try {
                // Looks up the local category row whose serverId matches the selected id as a
                // string; any failure is logged and setup goes on.
                val stickerCategoryTable = Select
                    .from(StickerCategoryTable::class.java)
                    .where("serverId='" + fragment.selectedCategory!!.id.toString() + "'")
                    .fetchSingle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val dao = fragment.storyDao
            // storyDao may be null, and the lookup by integer server id happens only when it is
            // present; errors are logged.
            if (dao != null) {
                val serverId = fragment.selectedCategory!!.id.toString()
                try {
                    dao.getCategoryByServerId(serverId.toInt())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            fragment.loadStickers()
        } else fragment.loadStickers()
        (fragment.findViewCached(R.id.cross) as AppCompatImageView).setOnClickListener(ClickHandler(4, fragment))
        (fragment.findViewCached(R.id.swipe_post) as SwipeRefreshLayout)
            .setColorSchemeColors(
                *intArrayOf(
                    ContextCompat.getColor(fragment.parentActivity!!, R.color.white),
                    ContextCompat.getColor(fragment.parentActivity!!, R.color.white),
                    ContextCompat.getColor(fragment.parentActivity!!, R.color.white)
                )
            )
        (fragment.findViewCached(R.id.swipe_post) as SwipeRefreshLayout)
            .setOnRefreshListener(DelegatingCallback(fragment))
        (fragment.findViewCached(R.id.btnReload) as AppCompatTextView).setOnClickListener(ClickHandler2(2, fragment))
    }

}
