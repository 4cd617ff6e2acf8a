package app.editing.listeners

import android.view.MotionEvent
import com.talrivo.editing.EditActivity
import com.talrivo.editing.views.textview.TextArtView

/**
 * Forwards touch events from a text art view to the editor activity.
 */
class TextArtTouchListener(
    private val activity: EditActivity
) : TextArtView.TouchCallback {

    /**
     * Null events are dropped; all other events go to the activity's edit touch dispatch.
     */
    override fun onTouchOutside(event: MotionEvent?) {
        if (event != null) {
            EditActivity.dispatchEditTouch(activity, event)
        }
    }

    /**
     * The activity handles an outside tap as a touch-down; null events are ignored.
     */
    override fun onTapOutside(event: MotionEvent?) {
        if (event != null) {
            EditActivity.handleTouchDown(activity, event)
        }
    }
}
