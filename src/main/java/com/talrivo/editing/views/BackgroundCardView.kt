/*
 * A CardView that hands each non-null MotionEvent to a GestureDetector built in init around a
 * CardTapListener for this view, so tap recognition is done by that listener rather than here.
 */
package com.talrivo.editing.views

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.cardview.widget.CardView
import app.editing.gestures.CardTapListener

class BackgroundCardView(context: Context, attrs: AttributeSet) :
    CardView(context, attrs) {
    var mEventCallbackListener: EventCallbackListener?
        get() = null
        set(value) {}
    var mCallbackListener: CallbackListener?
        get() = null
        set(value) {}
    var gestureDetector: GestureDetector? = null


    init {
        gestureDetector = GestureDetector(
            context,
            CardTapListener(this)
        )
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }

        gestureDetector?.onTouchEvent(event)

        // Returning true even when no gesture matched keeps the rest of the gesture after
        // ACTION_DOWN coming to this view; only a null event is declined.
        return true
    }

    interface CallbackListener {
        fun onEvent()
    }

    interface EventCallbackListener {
        fun onEvent()
    }

}
