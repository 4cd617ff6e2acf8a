/*
 * Passes pinch zoom steps and the end of a pinch on to the handler's callback.
 */
package crop.gesture

import android.view.ScaleGestureDetector

class ScaleListener(
    private val handler: GestureHandler
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        handler.listener.onScale(detector.scaleFactor, detector.focusX, detector.focusY)
        // Returning true makes each scale factor relative to the previous event, so the callback
        // must multiply the factors together: 1.1 followed by 1.1 gives an overall zoom of 1.21.
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        super.onScaleEnd(detector)
        handler.listener.onScaleEnd()
    }
}
