package app.editing.listeners

import android.view.MotionEvent
import app.editing.gestures.MaskImageView
import com.talrivo.editing.EditActivity

/**
 * Forwards touch events from the mask image view to the editor activity.
 */
class EditActivityTouchListener(
    private val activity: EditActivity
) : MaskImageView.EventCallbackListener {

    /**
     * Touches on the mask image go to the activity's edit touch dispatch, like the other editable
     * views.
     */
    override fun onTouch(event: MotionEvent) {
        EditActivity.dispatchEditTouch(activity, event)
    }

    /**
     * The activity handles a tap outside the mask as a touch-down.
     */
    override fun onOutsideTap(event: MotionEvent) {
        EditActivity.handleTouchDown(activity, event)
    }
}
