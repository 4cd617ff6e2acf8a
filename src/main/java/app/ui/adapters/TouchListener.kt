package app.ui.adapters

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Lets a row's touches through to its click handling. */
class TouchListener : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean = false
}
