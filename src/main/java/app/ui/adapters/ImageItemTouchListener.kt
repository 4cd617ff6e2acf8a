package app.ui.adapters

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Lets a saved image's touches through to its click and long-click handling. */
class ImageItemTouchListener : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean = false
}
