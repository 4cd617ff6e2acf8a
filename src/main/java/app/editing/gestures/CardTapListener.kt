/*
 * Forwards confirmed single taps on a BackgroundCardView to its mCallbackListener through onEvent,
 * without the MotionEvent; other gestures reach no callback.
 */
package app.editing.gestures

import android.view.GestureDetector
import android.view.MotionEvent

import com.talrivo.editing.views.BackgroundCardView

class CardTapListener constructor(val view: BackgroundCardView) :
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
     * Called only once the double-tap timeout passes with no second tap; false reports the tap as
     * unhandled when no callback is set.
     */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        if (view.mCallbackListener != null) {
            view.mCallbackListener!!.onEvent()
            return true
        }
        return false
    }
}
