/*
 * Gesture listener for a BackgroundLinearlayout that signals a confirmed single tap to the
 * layout's mCallbackListener through onEvent, dropping the MotionEvent.
 */
package app.editing.gestures

import android.view.GestureDetector
import android.view.MotionEvent

import com.talrivo.editing.views.BackgroundLinearlayout

class LinearLayoutTapListener constructor(val linearLayout: BackgroundLinearlayout) :
    GestureDetector.SimpleOnGestureListener() {
    /**
     * True on down and tap-up claims those events in the detector's return value; double tap and
     * long press fall back to the default, unhandled.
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
        if (linearLayout.mCallbackListener != null) {
            linearLayout.mCallbackListener!!.onEvent()
            return true
        }
        return false
    }
}
