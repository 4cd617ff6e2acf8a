package app.editing.listeners

import android.view.View
import app.editing.gestures.MaskImageView

/**
 * Ends a drag swap: the dragged frame's photo is moved by its old translation in the drop target,
 * and the source frame is redrawn.
 */
class VisibleElementRunnable(
    private val source: MaskImageView?,
    private val handler: EditElementGestureHandler,
    private val translateX: Float,
    private val translateY: Float
) : Runnable {
    override fun run() {
        val target = handler.dragTarget ?: return
        target.mMatrix.postTranslate(translateX, translateY)
        target.imageMatrix = target.mMatrix
        target.visibility = View.VISIBLE
        target.invalidate()
        source?.invalidate()
    }
}
