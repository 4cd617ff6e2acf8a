/*
 * Scales and moves the filter task's MaskImageView with the values in the three refs, read when it
 * runs rather than when it is built.
 */
package editor.panel

import app.editing.gestures.MaskImageView
import kotlin.jvm.internal.Ref

class TransformApplyRunnable(val owner: PanelFragment.ApplyFilterTask, val tempTraX: Ref.FloatRef, val tempTraY: Ref.FloatRef, val tempScale: Ref.FloatRef) : Runnable {
    override fun run() {
        (owner.view as MaskImageView).scaleAt(tempTraX.element, tempTraY.element, tempScale.element)
    }
}
