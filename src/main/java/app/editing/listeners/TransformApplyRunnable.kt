/*
 * Rescales the FilterTask's view, which must be a MaskImageView, at (traX, traY) by scale. The
 * refs are read at run time, so later writes to them apply.
 */
package app.editing.listeners

import app.editing.gestures.MaskImageView
import com.talrivo.editing.EditActivity
import kotlin.jvm.internal.Ref

class TransformApplyRunnable(
    val owner: EditActivity.FilterTask,
    val traX: Ref.FloatRef,
    val traY: Ref.FloatRef,
    val scale: Ref.FloatRef
) : Runnable {
    override fun run() {
        (owner.view as MaskImageView).scaleAt(
            traX.element,
            traY.element,
            scale.element
        )
    }
}
