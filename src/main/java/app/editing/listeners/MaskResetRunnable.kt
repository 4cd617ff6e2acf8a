/*
 * Schedules MaskMoveRunnable for the same ref and point 10 ms later, then clears replaceMask at
 * once, so the flag is already false when the rescale runs.
 */
package app.editing.listeners

import android.os.Handler
import app.editing.gestures.MaskImageView
import kotlin.jvm.internal.Ref

class MaskResetRunnable(
    val maskView: Ref.ObjectRef<MaskImageView>,
    val x: Float,
    val y: Float
) : Runnable {
    override fun run() {
        Handler().postDelayed(
            MaskMoveRunnable(
                maskView,
                x,
                y
            ), 10
        )
        maskView.element!!.replaceMask = false
    }
}
