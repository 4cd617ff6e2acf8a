/*
 * Draws one dashed magenta line through the middle of the view; the two subclasses only choose its
 * direction through the constructor flag.
 */
package com.talrivo.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A dashed centre guide over the canvas, vertical or horizontal, shown while a layer snaps to it. */
open class DashLineView(context: Context, attrs: AttributeSet?, private val vertical: Boolean) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.MAGENTA
        style = Paint.Style.STROKE
        // The stroke is 2 dp: at a density of 3 it is 6 pixels wide.
        strokeWidth = 2f * context.resources.displayMetrics.density
        // Dashes of 12 pixels with gaps of 8, not scaled by density.
        pathEffect = DashPathEffect(floatArrayOf(12f, 8f), 0f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The line spans the view at half its width or height, so it follows whatever size the
        // layout gives it.
        if (vertical) {
            canvas.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), paint)
        } else {
            canvas.drawLine(0f, height / 2f, width.toFloat(), height / 2f, paint)
        }
    }
}
