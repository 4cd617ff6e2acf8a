/*
 * Selects a tapped canvas element. It clears the previous selection, hides the element panel,
 * stores this view's element type and id as the global selection, then shows its selection border.
 * Exceptions are printed and swallowed.
 */
package app.editing.listeners

import android.view.MotionEvent
import app.asset.AppConstants
import app.editing.gestures.BackgroundImageView
import com.talrivo.editing.EditActivity

/**
 * Handles taps on individual canvas elements.
 */
class ElementTouchListener(val activity: EditActivity, val view: BackgroundImageView) : BackgroundImageView.TapListener {

    override fun onTap(event: MotionEvent) {
        try {
            activity.clearSelection()
            activity.hideElementPanel()
            AppConstants.setSelectedElementType(view.getElementType())
            AppConstants.selectedIndex = view.getId()
            activity.showSelectionBorder(view, true)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
