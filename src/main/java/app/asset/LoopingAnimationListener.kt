package app.asset

import android.content.Context
import android.view.View
import android.view.animation.Animation

/** Starts its animation again on the view each time it ends, while the view is shown. */
class LoopingAnimationListener(private val context: Context, private val view: View) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationRepeat(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {
        if (view.visibility == View.VISIBLE) view.startAnimation(animation)
    }
}
