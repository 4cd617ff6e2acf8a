/*
 * Turns taps on a BackgroundFrameLayout into calls on its mCallbackListener: a confirmed single
 * tap is handed over with its MotionEvent through onTouch.
 */
package app.editing.gestures

import android.view.GestureDetector
import android.view.MotionEvent

import com.talrivo.editing.views.BackgroundFrameLayout

class FrameLayoutTapListener constructor(val frameLayout: BackgroundFrameLayout) :
    GestureDetector.SimpleOnGestureListener() {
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

    /**
     * Runs after the double-tap window closes without a second tap, so a double tap never reaches
     * onTouch; returns false when no callback is set.
     */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        if (frameLayout.mCallbackListener != null) {
            frameLayout.mCallbackListener!!.onTouch(e)
            return true
        }
        return false
    }
}
