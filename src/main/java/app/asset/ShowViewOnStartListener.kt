package app.asset

import android.view.View
import android.view.animation.Animation

/** Shows its view when the animation it listens to starts. */
class ShowViewOnStartListener(private val view: View) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {}
}
