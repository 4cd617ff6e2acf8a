/*
 * Schedules a ZoomRunnable at (x, y) 10 ms later only when the referenced mask is not the globally
 * selected element. It then clears replaceMask on owner.dragTarget, not on the ref's view. Both
 * must be non-null.
 */
package app.editing.listeners

import android.os.Handler
import app.asset.AppConstants
import app.editing.listeners.EditElementGestureHandler
import app.editing.gestures.MaskImageView
import app.editing.listeners.ZoomRunnable
import kotlin.jvm.internal.Ref

class MaskRefreshRunnable(
    val maskView: Ref.ObjectRef<MaskImageView>,
    val owner: EditElementGestureHandler,
    val x: Float,
    val y: Float
) : Runnable {
    override fun run() {
        if (maskView.element!!.id != AppConstants.selectedIndex) {
            Handler().postDelayed(
                ZoomRunnable(
                    owner,
                    x,
                    y
                ), 10
            )
        }
        owner.dragTarget!!.replaceMask = false
    }
}
