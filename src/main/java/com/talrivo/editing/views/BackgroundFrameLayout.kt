/*
 * A FrameLayout that sends each non-null touch event first to a GestureDetector wrapping a
 * FrameLayoutTapListener for this layout, then to mEventCallbackListener when one is set, so that
 * listener sees every raw event and not only recognized gestures.
 */
package com.talrivo.editing.views

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import app.editing.gestures.FrameLayoutTapListener

class BackgroundFrameLayout(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    var mCallbackListener: CallbackListener? = null
    var mEventCallbackListener: EventCallbackListener? = null
    var gestureDetector: GestureDetector? = null


    init {
        gestureDetector = GestureDetector(
            context,
            FrameLayoutTapListener(this)
        )
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }

        gestureDetector?.onTouchEvent(event)

        mEventCallbackListener?.onTouch(event)

        // Claiming every event keeps the later events of the gesture coming here after
        // ACTION_DOWN, whether or not the detector or listener acted on it.
        return true
    }

    interface CallbackListener {
        fun onTouch(event: MotionEvent)
    }

    interface EventCallbackListener {
        fun onTouch(event: MotionEvent)
    }

}
