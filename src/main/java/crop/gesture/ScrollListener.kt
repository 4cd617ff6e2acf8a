/*
 * Marks the handler as having scrolled and passes each drag step on to its callback.
 */
package crop.gesture

import android.view.GestureDetector
import android.view.MotionEvent

class ScrollListener(
    private val handler: GestureHandler
) : GestureDetector.SimpleOnGestureListener() {
    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        handler.scrolled = true
        // The distances are the movement since the previous scroll event, measured as old position
        // minus new, so dragging a finger to the right gives a negative dx.
        handler.listener.onScroll(distanceX, distanceY)
        return true
    }
}
