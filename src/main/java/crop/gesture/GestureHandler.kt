/*
 * Groups the scale, scroll and double-tap detectors that feed one GestureCallback. Each detector's
 * listener receives this handler and forwards its gesture to listener. The detectors only react to
 * the touch events that callers pass to their onTouchEvent.
 */
package crop.gesture

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

class GestureHandler(
    context: Context,
    val listener: GestureHandler.GestureCallback
) {

    /**
     * ScrollListener sets this to true on the first scroll; nothing here ever sets it back to
     * false.
     */
    var scrolled = false
    val scaleDetector = ScaleGestureDetector(context, ScaleListener(this))
    val scrollDetector = GestureDetector(context, ScrollListener(this))
    val doubleTapDetector = GestureDetector(context, DoubleTapListener(this))

    interface GestureCallback {
        fun onScroll(dx: Float, dy: Float)
        fun onScale(scaleFactor: Float, centerX: Float, centerY: Float)
        fun onDoubleTap(event: MotionEvent)
        fun onScaleEnd()
    }
}
