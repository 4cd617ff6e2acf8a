/*
 * Forwards confirmed single taps on a BackgroundImageView, with their MotionEvent, to its
 * mCallbackListener via onTouch; double tap and long press keep the default handling.
 */
package app.editing.gestures

import android.view.GestureDetector
import android.view.MotionEvent

class ViewTapListener constructor(val triggerView: BackgroundImageView) :
    GestureDetector.SimpleOnGestureListener() {
    override fun onDown(event: MotionEvent): Boolean {
        return true
    }

    override fun onSingleTapUp(event: MotionEvent): Boolean {
        return true
    }

    override fun onDoubleTap(event: MotionEvent): Boolean {
        return super.onDoubleTap(event)
    }

    override fun onLongPress(event: MotionEvent) {
        super.onLongPress(event)
    }

    /**
     * Returning true only when a callback exists lets the caller see whether the tap was consumed.
     */
    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        if (triggerView.mCallbackListener != null) {
            triggerView.mCallbackListener!!.onTouch(event)
            return true
        }
        return false
    }
}
