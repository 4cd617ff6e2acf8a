/*
 * Hides the toolbar when the attached animation ends, using INVISIBLE so it keeps its layout
 * space. A toolbar that is already GONE or INVISIBLE is left unchanged, and start and repeat do
 * nothing.
 */
package app.editing.listeners

import android.view.View
import android.view.animation.Animation
import com.talrivo.editing.EditActivity

/**
 * Animation listener that hides the toolbar when the animation ends.
 */
class ToolbarAnimationListener(val activity: EditActivity) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {
        if (activity.binding.myToolbar.visibility == View.VISIBLE) {
            activity.binding.myToolbar.visibility = View.INVISIBLE
        }
    }

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationStart(animation: Animation) {}
}
