/*
 * A gesture listener whose onScroll reports a scroll as handled only when its vertical step
 * exceeds its horizontal step.
 */
package app.asset

import android.view.GestureDetector
import android.view.MotionEvent

class HorizontalScrollListener : GestureDetector.SimpleOnGestureListener() {
    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return Math.abs(distanceX) < Math.abs(distanceY)
    }
}
