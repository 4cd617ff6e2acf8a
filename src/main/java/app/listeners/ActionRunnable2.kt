/*
 * Runs one of seven UI actions on the main screens, chosen by `kind`, with `target` cast to the
 * type that action needs. Kinds 0 to 5 each have their own branch, and every other value is
 * handled as a `SavedProjectsFragment`. The class keeps no state of its own. Kind 2 reads
 * `AppConstants.saveFavPosition` and sets the global `AppConstants.adsEnabled` to false, so it
 * both depends on and changes shared state.
 */
package app.listeners

import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.talrivo.R
import com.talrivo.activities.ContentActivity
import com.talrivo.activities.FeatureDetailActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.PremiumHomeScreen
import com.talrivo.editing.EditActivity
import com.talrivo.editing.views.textview.TextArtView
import com.talrivo.fragments.SavedProjectsFragment
import com.talrivo.views.CustomViewPager
import app.asset.AppConstants
import app.asset.LoopingAnimationListener
import app.base.MainTabsFragment as SaveFavFragment

/**
 * `kind` must match the runtime type of `target`: each branch casts `target` directly, so a
 * mismatch throws `ClassCastException` only when `run()` executes, not when the object is built.
 */
class ActionRunnable2(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as ContentActivity
                activity.findViewById<ConstraintLayout>(R.id.snackBarNoInternet).visibility = View.VISIBLE
            }
            1 -> {
                val activity = target as FeatureDetailActivity
                // `page` is set to 1 and `isReady` to false before `searchTag` is called, so
                // `searchTag` sees these reset values along with the activity's current `tagName`.
                activity.page = 1
                activity.isReady = false
                activity.searchTag(activity.tagName)
            }
            2 -> {
                val activity = target as MainActivity
                activity.findViewById<RecyclerView>(R.id.searchRecyclerView).visibility = View.GONE
                activity.findViewById<TabLayout>(R.id.tabLayoutUser).visibility = View.VISIBLE
                MainActivity.resetTabMargins(activity.findViewById<TabLayout>(R.id.tabLayoutUser))
                activity.selectTab(2)
                // The position is read once and used twice: to move the outer pager and to index
                // `bottomPagerAdapter.fragments`.
                val position = AppConstants.saveFavPosition
                activity.findViewById<CustomViewPager>(R.id.pager).setCurrentItem(position, false)
                activity.findViewById<AppBarLayout>(R.id.appBar).setExpanded(true, false)
                ViewCompat.setElevation(activity.findViewById<AppBarLayout>(R.id.appBar), 0f)
                // The inner `ViewPager2` is moved to page 2 only when the fragment list exists, is
                // not empty, and the fragment at `position` has a cached `bottomPager` view.
                // Otherwise this step is skipped with no error. The cast to `SaveFavFragment` must
                // still succeed.
                if (activity.bottomPagerAdapter.fragments != null
                    && activity.bottomPagerAdapter.fragments.size > 0
                    && (activity.bottomPagerAdapter.fragments[position] as SaveFavFragment)
                        .findCachedView(R.id.bottomPager) != null
                ) {
                    ((activity.bottomPagerAdapter.fragments[position] as SaveFavFragment)
                        .findCachedView(R.id.bottomPager) as ViewPager2)
                        .currentItem = 2
                }
                // This is a process-wide flag, so it affects every other reader of
                // `AppConstants.adsEnabled` after this action runs.
                AppConstants.adsEnabled = false
            }
            3 -> {
                val activity = target as PremiumHomeScreen
                // The alpha is set outside the try, so the view is dimmed to 0.2 even if loading
                // the animation fails.
                activity.binding.imgShimmer.alpha = .2f
                val context = activity.activity
                val stopButton = activity.binding.imgShimmer
                // If loading or starting the animation throws, only the stack trace is printed. In
                // that case the view's visibility is not changed here.
                try {
                    val animation = AnimationUtils.loadAnimation(context, R.anim.scale)
                    animation.setAnimationListener(LoopingAnimationListener(context, stopButton))
                    stopButton.visibility = View.VISIBLE
                    stopButton.startAnimation(animation)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            4 -> {
                val activity = target as EditActivity
                val parentLayout = activity.binding.layoutParentEdit
                val elementPanelLayout = activity.binding.elementPanelLayout
                // `beginDelayedTransition` has to run before the visibility change so the
                // transition captures the panel's before and after states. If it ran after, the
                // panel would appear instantly.
                androidx.transition.TransitionManager.beginDelayedTransition(parentLayout)
                elementPanelLayout.visibility = View.VISIBLE
            }
            5 -> (target as TextArtView).refreshLayout()
            else -> {
                // Any `kind` outside 0 to 5, including negative values, ends up here.
                val activity = target as SavedProjectsFragment
                // `requireView` and `requireActivity` throw `IllegalStateException` if the
                // fragment has no view or is not attached, and the host must be a `MainActivity`
                // for the casts below.
                activity.requireView().findViewById<AppCompatImageView>(R.id.ivAddProject).visibility =
                    View.GONE
                (activity.requireActivity() as MainActivity).fadeOutOverlay()
                activity.requireView().findViewById<RecyclerView>(R.id.recyclerView_saved)
                    .scrollToPosition(0)
                // This branch uses `R.id.appBarLayout`, a different id from `R.id.appBar` in kind
                // 2. The bar is flattened to zero elevation and expanded without animation.
                ViewCompat.setElevation(
                    (activity.requireActivity() as MainActivity).findViewById<AppBarLayout>(R.id.appBarLayout),
                    0f
                )
                (activity.requireActivity() as MainActivity).findViewById<AppBarLayout>(R.id.appBarLayout)
                    .setExpanded(true, false)
            }
        }
    }
}
