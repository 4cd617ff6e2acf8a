/*
 * Wraps another animation. At its start the panel view slides to the toolbar's top edge. At its
 * end the toolbar becomes visible and, when show is true, both element panels are made visible
 * with a 400 ms transition.
 */
package app.editing.listeners

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import app.asset.AnimationHelper
import com.talrivo.editing.EditActivity

/**
 * Animation listener that shows the toolbar and, if requested, the element panels.
 */
class PanelAnimationListener(val activity: EditActivity, val show: Boolean) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
        // The toolbar's top is read when the animation starts, so the panel follows the toolbar's
        // position at that moment.
        activity.binding.panelView.animate()
            .translationY(activity.binding.myToolbar.top.toFloat())
            .setInterpolator(AccelerateInterpolator())
            .start()
    }

    override fun onAnimationEnd(animation: Animation) {
        activity.binding.myToolbar.visibility = View.VISIBLE
        if (show) {
            AnimationHelper.setVisibilityWithTransition(
                activity.binding.recyclerViewParentPanel, View.VISIBLE, 400
            )
            AnimationHelper.setVisibilityWithTransition(
                activity.binding.elementPanelLayout, View.VISIBLE, 400
            )
        }
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
