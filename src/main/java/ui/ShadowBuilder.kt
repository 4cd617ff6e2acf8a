/*
 * Builds a drag shadow from drawable at half its minimum size, touched at the centre, so 200 by
 * 100 gives a 100 by 50 shadow touched at 50,25; drawable must be set before the drag starts.
 */
package ui

import android.graphics.Canvas
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.View

class ShadowBuilder : View.DragShadowBuilder() {
    var drawable: Drawable? = null

    override fun onProvideShadowMetrics(shadowSize: Point, shadowTouchPoint: Point) {
        shadowSize.x = (drawable!!.minimumWidth * 0.5).toInt()
        shadowSize.y = (drawable!!.minimumHeight * 0.5).toInt()

        val y = shadowSize.y
        shadowTouchPoint.x = shadowSize.x / 2
        shadowTouchPoint.y = y / 2
    }

    override fun onDrawShadow(canvas: Canvas) {
        drawable!!.draw(canvas)
    }

    companion object {
        @JvmField
        val flags = 0
    }
}
