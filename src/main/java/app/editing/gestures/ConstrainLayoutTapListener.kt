/*
 * Gesture listener for a BackgroundConstrainLayout that passes each confirmed single tap,
 * MotionEvent included, to the layout's mCallbackListener via onTouch.
 */
package app.editing.gestures

import android.view.GestureDetector
import android.view.MotionEvent

import com.talrivo.editing.views.BackgroundConstrainLayout

class ConstrainLayoutTapListener(val layout: BackgroundConstrainLayout) :
    GestureDetector.SimpleOnGestureListener() {
    /**
     * Returning true marks the down as handled in the detector's result, so a view that returns
     * that result keeps receiving the rest of the gesture.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        return super.onDoubleTap(e)
    }

    override fun onLongPress(e: MotionEvent) {
        super.onLongPress(e)
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        if (layout.mCallbackListener != null) {
            layout.mCallbackListener!!.onTouch(e)
            return true
        }
        return false
    }
}
