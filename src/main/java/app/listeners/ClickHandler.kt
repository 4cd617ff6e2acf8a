/*
 * One click listener class serves five screens: kind chooses the handler and target is cast to
 * that screen's type, so a mismatched pair throws ClassCastException when clicked. Kind 0 switches
 * MainActivity to tab 2, 1 opens the main activity, 2 clears the editor's selection, and 3 posts
 * work to the days list. Any other kind scrolls the sticker list to the top, with a 600 ms
 * throttle.
 */
package app.listeners

import com.talrivo.R
import android.app.Dialog
import android.os.SystemClock
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.asset.AppConstants
import app.tasks4.UiActionRunnable
import com.talrivo.activities.MainActivity
import com.talrivo.activities.PremiumHomeScreen
import com.talrivo.editing.EditActivity
import com.talrivo.fragments.DaysFragment
import app.base.MainTabsFragment as SaveFavFragment
import app.base.StickersFragment
import com.talrivo.pojos.ElementType
import com.talrivo.views.ParentRecyclerView

class ClickHandler(
    val kind: Int,
    val target: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> onClick0(target as MainActivity)
            1 -> onClick1(target as PremiumHomeScreen)
            2 -> onClick2(target as EditActivity)
            3 -> onClick3(target as DaysFragment)
            else -> onClick4(target as StickersFragment)
        }
    }

    private fun onClick0(mainActivity: MainActivity) {
        mainActivity.selectTab(2)
        // This is read after selectTab(2), so the scroll happens only if the position reported
        // then equals AppConstants.saveFavTab. The fragment at that index must be a
        // MainTabsFragment.
        val currentTab = mainActivity.currentTabPosition
        val saveFavTab = AppConstants.saveFavTab
        if (currentTab == saveFavTab) {
            val fragment = mainActivity.bottomPagerAdapter.fragments.get(saveFavTab)
            (fragment as SaveFavFragment).scrollCurrentPageToTop()
        }
    }

    private fun onClick1(premiumHomeScreen: PremiumHomeScreen) {
        premiumHomeScreen.openMainActivity(false)
    }

    private fun onClick2(editActivity: EditActivity) {
        val dialog: Dialog? = editActivity.alertDialog
        if (dialog != null) dialog.cancel()
        // Resets the shared selection state to nothing selected (-1 and ElementType.NONE) before
        // clearing the activity's own selection and hiding both borders.
        AppConstants.selectedIndex = -1
        AppConstants.setSelectedElementType(ElementType.NONE)
        editActivity.clearSelection()
        if (editActivity.binding.selectedViewBorderUI.getVisibility() == View.VISIBLE) editActivity.binding.selectedViewBorderUI
            .setVisibility(View.GONE)
        if (editActivity.binding.selectedBgBorderUI.getVisibility() == View.VISIBLE) editActivity.binding.selectedBgBorderUI
            .setVisibility(View.GONE)
    }

    private fun onClick3(daysFragment: DaysFragment) {
        // UiActionRunnable kind 5 is queued on the list view rather than run inside the click. A
        // missing or differently typed view is caught and printed.
        try {
            (daysFragment.findCachedViewById(R.id.recyclerViewDays) as ParentRecyclerView).post(
                UiActionRunnable(5, daysFragment)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onClick4(stickersFragment: StickersFragment) {
        // ignore clicks that come within 600 ms of the previous one
        var clickAllowed = false
        // AppConstants.serverTimeOffset holds the time of the last accepted click and is shared by
        // every instance. With it at 10,000 ms, a click at 10,500 is ignored, while one at 10,600
        // is accepted and becomes the new mark.
        if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600L) {
            AppConstants.serverTimeOffset = SystemClock.elapsedRealtime()
            clickAllowed = true
        }
        if (clickAllowed) {
            try {
                (stickersFragment.findViewCached(R.id.scroll_to_top) as AppCompatImageView)
                    .setVisibility(8)
                (stickersFragment.findViewCached(R.id.recyclerViewSticker) as RecyclerView).scrollToPosition(
                    0
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
