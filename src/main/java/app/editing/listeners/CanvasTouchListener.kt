package app.editing.listeners

import android.view.MotionEvent
import app.editing.gestures.BackgroundImageView
import com.talrivo.editing.EditActivity

/**
 * Forwards touch events from the canvas view to the activity.
 */
class CanvasTouchListener(val activity: EditActivity) : BackgroundImageView.GestureListener {

    override fun onTap(event: MotionEvent) {
        try {
            // Exceptions from the activity's touch handling are printed and swallowed, so a tap
            // never crashes here.
            EditActivity.dispatchEditTouch(activity, event)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
