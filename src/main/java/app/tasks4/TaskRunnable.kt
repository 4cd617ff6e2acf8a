/*
 * Like the other runnables in this package, run() switches on ID and casts reference to the object
 * the chosen branch needs, so a mismatched pair fails with ClassCastException. The branches fade
 * in an image pager and return the main screen from the template list to the tabbed view at the
 * saved tab. Others gate a setup check on activity state, rescale a loaded photo, and refresh a
 * sticker text view held in a Kotlin Ref. For any other ID, a scroll header is pinned next to the
 * first fully visible saved project. Views are touched directly, so run() must execute on the main
 * thread.
 */
package app.tasks4

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.BaseShareActivity
import com.talrivo.activities.ImageActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.StickersActivity
import com.talrivo.editing.EditActivity
import com.talrivo.fragments.SavedProjectsFragment
import com.talrivo.views.CustomViewPager
import app.ui.adapters.ImagePreviewAdapter
import app.asset.AppConstants
import app.asset.ShowViewOnStartListener
import app.base.GlobalLayoutListener
import app.base.MainTabsFragment
import app.view.text.StickerTextView
import kotlin.jvm.internal.Ref
import androidx.core.view.ViewCompat
import java.util.Arrays

class TaskRunnable(@JvmField val ID: Int, @JvmField val reference: Any) : Runnable {

    override fun run() {
        when (ID) {
            1 -> {
                val imageActivity = reference as ImageActivity
                val context = imageActivity.getActivity()
                val vpPaper = imageActivity.findCachedView(R.id.imgViewpager) as ViewPager
                // This is skipped when the pager is already visible, so a repeated post does not
                // replay the fade.
                if (vpPaper.visibility == View.GONE || vpPaper.visibility == View.INVISIBLE) {
                    vpPaper.isEnabled = true
                    vpPaper.isClickable = true
                    vpPaper.isFocusable = true
                    val fadeInAnimation: Animation
                    fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in2)
                    fadeInAnimation.setAnimationListener(ShowViewOnStartListener(vpPaper))
                    vpPaper.startAnimation(fadeInAnimation)
                }
            }

            2 -> {
                val mainActivity = reference as MainActivity
                (mainActivity.findViewCached(R.id.rvTemplatesList) as RecyclerView).visibility =
                    View.GONE
                (mainActivity.findViewCached(R.id.tabLayout) as TabLayout).visibility =
                    View.VISIBLE
                MainActivity.resetTabMargins(mainActivity.findViewCached(R.id.tabLayout) as TabLayout)
                // The highlighted tab index 2 and the pager position savedTabIndex are set
                // separately, and nothing here ties them to the same value.
                mainActivity.selectTab(2)
                // savedTabIndex is read once and reused for the outer pager and the fragment
                // lookup below, so both use the same value.
                val savedTabIndex = AppConstants.savedTabIndex
                (mainActivity.findViewCached(R.id.viewPager) as CustomViewPager).setCurrentItem(
                    savedTabIndex,
                    false
                )
                (mainActivity.findViewCached(R.id.appbar) as AppBarLayout).setExpanded(
                    true,
                    false,
                )
                // The app bar is expanded with animate=false and its elevation is set to 0, so it
                // snaps open at full height and shows flat.
                ViewCompat.setElevation(
                    mainActivity.findViewCached(R.id.appbar) as AppBarLayout,
                    0f
                )
                // The inner pager reset is skipped when the adapter has no fragments yet. It is
                // also skipped when the fragment at savedTabIndex has no vpPager view. Otherwise
                // that inner pager returns to page 0 without further checks.
                if ((mainActivity.bottomPagerAdapter.fragments != null && mainActivity.bottomPagerAdapter.fragments.size > 0)) {
                    if (((mainActivity.bottomPagerAdapter.fragments.get(
                            savedTabIndex
                        ) as MainTabsFragment).findCachedView(R.id.vpPager) as ViewPager2?) != null
                    ) {

                        ((mainActivity.bottomPagerAdapter.fragments.get(savedTabIndex) as MainTabsFragment)
                            .findCachedView(R.id.vpPager) as ViewPager2).setCurrentItem(0)
                    }
                }
            }

            3 -> {
                val stickersActivity: BaseShareActivity = reference as BaseShareActivity
                // As in MultiTaskRunnable, the setup check happens only while isActive is true,
                // but here any BaseShareActivity is accepted.
                if (stickersActivity.isActive) {
                    MyApplication.getInstance2().isSetupDone()
                }

            }

            4 -> {
                val loadPhotoTask = reference as EditActivity.LoadPhotoTask
                val x = loadPhotoTask.targetView.translateX
                val y = loadPhotoTask.targetView.translateY
                // The whole adjustment is a single scaleBy with tempScale. Unlike the similar
                // branch in MultiTaskRunnable, no matrix translation is applied.
                loadPhotoTask.targetView.scaleBy(
                    loadPhotoTask.targetView.tempScale
                )
            }

            5 -> {
                // reference is a kotlin.jvm.internal.Ref.ObjectRef, the holder Kotlin uses for a
                // captured var. The text view is read from its element when run() executes, not
                // when the runnable is built.
                val stickerTextView: StickerTextView = (reference as Ref.ObjectRef<*>).element as StickerTextView
                stickerTextView.refreshLayout()

            }

            else -> {
                // Any ID other than 1 to 5 is treated as the saved-projects case.
                val savedProjectsFragment = reference as SavedProjectsFragment
                // Every cast and lookup below sits inside the try. A missing view, a layout
                // manager that is not staggered, or header parameters that are not
                // ConstraintLayout ones are therefore caught before any margin is changed.
                try {
                    val manager = (savedProjectsFragment.findCachedViewById(R.id.rv_my_work) as RecyclerView).layoutManager as StaggeredGridLayoutManager
                    // The array is sized from the manager's spanCount before findFirstCompletelyVisibleItemPositions fills it. Element 0 is
                    // then taken as the first item.
                    val PositionsArray = IntArray(((savedProjectsFragment.findCachedViewById(R.id.rv_my_work) as RecyclerView).layoutManager as StaggeredGridLayoutManager).spanCount)
                    // For a span with no fully visible item, the position is
                    // RecyclerView.NO_POSITION (-1), and the holder lookup below then finds
                    // nothing.
                    manager.findFirstCompletelyVisibleItemPositions(PositionsArray)
                    val first_item=PositionsArray.get(0);
                    // The holder is null when that position has no laid-out view, so the header is
                    // moved only while the item is on screen.
                    val view = (savedProjectsFragment.findCachedViewById(R.id.rv_my_work) as RecyclerView).findViewHolderForAdapterPosition(first_item)
                    if (view != null) {
                        val dimensionView=( view as ImagePreviewAdapter.ViewHolder).itemView
                        val main_params = (savedProjectsFragment.findCachedViewById(R.id.tv_scroll_header) as FrameLayout).layoutParams
                        val menuparams: ViewGroup.MarginLayoutParams = main_params as ConstraintLayout.LayoutParams
                        // topMargin is the item height plus 55 px, and leftMargin is the item
                        // width minus half the header width plus 10 px. For example, a 300x400
                        // item and a 120-wide header give topMargin 455 and leftMargin 300 - 60 +
                        // 10 = 250.
                        menuparams.topMargin=dimensionView.height + 55
                        menuparams.leftMargin = dimensionView.width - (savedProjectsFragment.findCachedViewById(R.id.tv_scroll_header) as FrameLayout).width/2+10
                        (savedProjectsFragment.findCachedViewById(R.id.tv_scroll_header) as FrameLayout).setLayoutParams(menuparams)
                        (savedProjectsFragment.findCachedViewById(R.id.tv_scroll_header) as FrameLayout).viewTreeObserver.addOnGlobalLayoutListener(
                            GlobalLayoutListener(savedProjectsFragment)
                        )
                    }}
                    catch (e:Exception){
                        // Failures are only printed, and run() returns normally with the header
                        // unchanged.
                        e.printStackTrace()
                    }
            }
        }
    }
}
