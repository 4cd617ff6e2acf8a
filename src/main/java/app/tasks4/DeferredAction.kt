/*
 * Runnable that carries out one follow-up UI step chosen by kind, casting target to the screen
 * type that kind expects. A null target or one of the wrong type makes the cast throw, so each
 * caller must pair kind and target correctly.
 */
package app.tasks4

import com.talrivo.R
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.talrivo.MyApplication
import com.talrivo.activities.BaseShareActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaveTemplateActivity
import com.talrivo.activities.SettingsActivity
import com.talrivo.editing.EditActivity

import app.asset.AppConstants
import app.asset.ShowViewOnStartListener
import app.base.HomeFragment

/**
 * Runs one of several deferred actions on [target], selected by [kind].
 */
class DeferredAction(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            3 -> {
                val activity = target as MainActivity
                val position = AppConstants.createTab
                // The home fragment is refreshed only while the create tab is the one on screen;
                // the pager entry at that index must be a HomeFragment.
                if (activity.selectedTab == position) {
                    val fragment = activity.getPagerAdapter().fragments[position] as HomeFragment
                    fragment.refreshData()
                }
            }
            4 -> {
                val activity = target as PlusActivity
                // The no-internet bar is looked up by id and must be a ConstraintLayout.
                val view: View = activity.findCachedViewById(R.id.snackBarNoInternet) as ConstraintLayout
                view.visibility = View.VISIBLE
            }
            5 -> {
                val activity = target as SaveTemplateActivity
                val context = activity.getActivityContext()
                val view: View = activity.findCachedViewById(R.id.imageViewShare) as AppCompatImageView
                // Only a hidden button is re-enabled and animated; one already visible is left as
                // is, so a repeated run does not replay the pop-in.
                if (view.visibility == View.GONE || view.visibility == View.INVISIBLE) {
                    view.isEnabled = true
                    view.isClickable = true
                    view.isFocusable = true
                    val animation: Animation = AnimationUtils.loadAnimation(context, com.talrivo.R.anim.pop_in)
                    animation.setAnimationListener(ShowViewOnStartListener(view))
                    view.startAnimation(animation)
                }
            }
            6 -> {
                // Typed as BaseShareActivity to read isActive, then cast back to SettingsActivity
                // for refreshPremiumViews; nothing happens while the screen is inactive.
                val activity: BaseShareActivity = target as SettingsActivity
                if (activity.isActive) {
                    (activity as SettingsActivity).refreshPremiumViews()
                }
            }
            7 -> {
                val activity = target as EditActivity
                // Without a selected view there is nothing to update, so the call is skipped.
                if (activity.selectedView != null) {
                    activity.updateSelection()
                }
            }
            else -> {
                // Any kind other than 3 to 7, including negative values, lands here. Data is
                // loaded only once, while loadedData is still null.
                val fragment = target as HomeFragment
                if (fragment.loadedData == null) {
                    fragment.getViewModel().loadData()
                }
            }
        }
    }
}
