package app.asset

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Animation
import android.widget.TextView

/**
 * The short view animations of the screens: fading views in and out, and a blinking highlight.
 */
object AnimationHelper {
    private const val DURATION_MS = 200L

    /** Shows a view and fades it in. */
    @JvmStatic
    fun show(view: View) = setVisibilityWithTransition(view, View.VISIBLE, DURATION_MS)

    /** Fades a view out and then removes it from the layout. */
    @JvmStatic
    fun hide(view: View) = setVisibilityWithTransition(view, View.GONE, DURATION_MS)

    @JvmStatic
    fun animateShow(view: View) = show(view)

    @JvmStatic
    fun animateHide(view: View) = hide(view)

    @JvmStatic
    fun fadeOut(view: View) = hide(view)

    @JvmStatic
    fun showTextView(view: TextView) = show(view)

    /** Removes a view at once, stopping any animation it runs. */
    @JvmStatic
    fun hideView(view: View) {
        view.animate().cancel()
        view.clearAnimation()
        view.visibility = View.GONE
    }

    /** Fades to the given visibility over duration ms; a view already there is left as it is. */
    @JvmStatic
    fun setVisibilityWithTransition(view: View, visibility: Int, duration: Long) {
        view.animate().cancel()
        if (visibility == View.VISIBLE) {
            if (view.visibility == View.VISIBLE && view.alpha == 1f) return
            view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(duration).start()
        } else {
            if (view.visibility != View.VISIBLE) {
                view.visibility = visibility
                return
            }
            view.animate().alpha(0f).setDuration(duration).withEndAction {
                view.visibility = visibility
                view.alpha = 1f
            }.start()
        }
    }

    /** Makes a view blink by fading it down and up again, for as long as it is shown. */
    @JvmStatic
    fun blinkAlpha(view: View) {
        val animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.3f)
        animator.duration = 600L
        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = ValueAnimator.INFINITE
        animator.start()
    }

    /** Hides its view when the animation it listens to ends. */
    class HideOnEndListener(private val view: View) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            view.visibility = View.GONE
        }
    }
}
