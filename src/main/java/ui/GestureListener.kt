/*
 * Handles taps on a background image view: a confirmed single tap calls the view's callback when
 * no element, or a background element, is selected.
 */
package ui

import android.view.GestureDetector
import android.view.MotionEvent
import app.asset.AppConstants
import com.talrivo.pojos.ElementType
import com.talrivo.views.BGImageView

class GestureListener(val bgView: BGImageView) :
    GestureDetector.SimpleOnGestureListener() {

    /**
     * Accepts every down event, so each gesture is followed through to its tap.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        // Returns false when the callback is null or another element type is selected, leaving the
        // tap unhandled.
        return when (AppConstants.selectedElementType) {
            ElementType.NONE -> {
                if (bgView.mCallbackListener != null) {
                    bgView.mCallbackListener!!.onCallback()
                    true
                } else false
            }
            ElementType.BACKGROUND, ElementType.BG -> {
                if (bgView.mCallbackListener != null) {
                    bgView.mCallbackListener!!.onCallback()
                    true
                } else false
            }
            else -> false
        }
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        return super.onDoubleTap(e)
    }

    override fun onLongPress(e: MotionEvent) {
        super.onLongPress(e)
    }
}
