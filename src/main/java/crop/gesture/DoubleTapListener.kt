/*
 * Passes double taps on to the handler's callback; a null event is ignored, but the tap is still
 * reported as handled.
 */
package crop.gesture

import android.view.GestureDetector
import android.view.MotionEvent

class DoubleTapListener(
    private val handler: GestureHandler
) : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent?): Boolean {
        e?.let { handler.listener.onDoubleTap(it) }
        return true
    }
}
