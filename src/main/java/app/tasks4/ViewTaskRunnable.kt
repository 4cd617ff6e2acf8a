/*
 * Another ID-keyed Runnable: run() picks a branch by ID and casts reference to the screen that
 * branch drives, throwing ClassCastException on a mismatch. The branches return the days-detail
 * and reminder lists to the top with a flat, expanded app bar, fade in a hidden image, and restart
 * a tag search from page 1. For any other ID, the templates screen switches into its offline view.
 */
package app.tasks4

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.talrivo.R
import com.talrivo.activities.DaysDetailActivity
import com.talrivo.activities.ImageActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.fragments.ReminderFragment
import com.talrivo.fragments.TemplatesFragment
import app.asset.ShowViewOnStartListener
import androidx.core.view.ViewCompat
import java.util.Collections

class ViewTaskRunnable(@JvmField val ID: Int, @JvmField val reference: Any) : Runnable {

    override fun run() {
        when (ID) {
            1 -> {
                val daysDetailActivity = reference as DaysDetailActivity
                (daysDetailActivity.findViewCached(R.id.upArrow) as AppCompatImageView).visibility =
                    View.GONE
                (daysDetailActivity.findViewCached(R.id.recyclerViewDaysDetail) as RecyclerView).scrollToPosition(
                    0
                )
                // Elevation is cleared and the app bar is expanded with animate=false. It
                // therefore snaps open instead of sliding, while the list is already at position
                // 0.
                ViewCompat.setElevation(daysDetailActivity.findViewCached(R.id.appbar) as AppBarLayout, 0f)
                (daysDetailActivity.findViewCached(R.id.appbar) as AppBarLayout).setExpanded(
                    true,
                    false
                )
            }

            2 -> {
                val imageActivity = reference as ImageActivity
                val context = imageActivity.getActivity()
                val vpPaper =
                    imageActivity.findCachedView(R.id.imageViewFacebook) as AppCompatImageView
                // Only a gone or invisible button is faded in, so a visible one keeps its state.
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

            3 -> {
                val searchActivity = reference as SearchActivity

                // Paging state is reset before searchTag, so the new query starts at page 1 with
                // hasMore cleared.
                searchActivity. pageNumber = 1
                searchActivity.hasMore = false

                // The query is the trimmed search text. An empty or blank field still calls
                // searchTag, with an empty string.
                searchActivity.searchTag((searchActivity.findViewCached(R.id.searchEditText) as AppCompatEditText).text.toString().trim())

            }

            4 -> {
                // requireActivity throws IllegalStateException when the fragment is detached, so
                // this branch must run while ReminderFragment is attached to MainActivity.
                val templates = reference as ReminderFragment
                (templates.findCachedView(R.id.remindersMenu) as AppCompatImageView).visibility = View.GONE
                (templates.requireActivity() as MainActivity).fadeOutOverlay()
                (templates.findCachedView( R.id.rvReminder) as RecyclerView).scrollToPosition(0)
                ViewCompat.setElevation((templates.requireActivity() as MainActivity).findViewCached(R.id.appBarLayout) as AppBarLayout, 0f)
                ((templates.requireActivity() as MainActivity).findViewCached(R.id.appBarLayout) as AppBarLayout).setExpanded(true, false)

            }
            else -> {
                val stickerFragment = reference as TemplatesFragment
                // isOffline is set to 1 before updateOfflineView, so the update sees the offline
                // state. The title change after it is skipped when there is no support action bar.
                stickerFragment. isOffline = 1

                stickerFragment. updateOfflineView()
                (stickerFragment.parentActivity as MainActivity).supportActionBar?.setDisplayShowTitleEnabled(true)

            }
        }
    }
}
