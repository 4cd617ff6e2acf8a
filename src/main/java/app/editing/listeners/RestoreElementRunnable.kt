package app.editing.listeners

import app.editing.gestures.MaskImageView

/**
 * After a frame received another frame's photo in a drag swap, moves the photo by that frame's
 * translation once the new bitmap is laid out.
 */
class RestoreElementRunnable(
    private val view: MaskImageView?,
    private val translateX: Float,
    private val translateY: Float
) : Runnable {
    override fun run() {
        val mask = view ?: return
        mask.mMatrix.postTranslate(translateX, translateY)
        mask.imageMatrix = mask.mMatrix
        mask.invalidate()
    }
}
