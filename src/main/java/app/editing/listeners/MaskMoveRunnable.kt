/*
 * Rescales the referenced mask view at (x, y) by its own tempScale; the ref must hold a view when
 * run.
 */
package app.editing.listeners

import app.editing.gestures.MaskImageView
import kotlin.jvm.internal.Ref

class MaskMoveRunnable(
    val maskView: Ref.ObjectRef<MaskImageView>,
    val x: Float,
    val y: Float
) : Runnable {
    override fun run() {
        maskView.element!!
            .scaleAt(x, y, maskView.element!!.tempScale)
    }
}
