package com.talrivo.editing.views.pickerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import mc.ColorEnvelope

/**
 * A hue (across) by saturation (down) palette; touching it picks the colour under the finger.
 */
class ColorPickerView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f * resources.displayMetrics.density
        color = Color.WHITE
    }
    private var selectedPoint: Point? = null
    private var envelope: ColorEnvelope? = null

    fun getColorEnvelope(): ColorEnvelope? = envelope

    fun getSelectedPoint(): Point? = selectedPoint ?: Point(width / 2, height / 2)

    /** Picks the colour at (x, y); [mode] 1 keeps the listeners quiet (only the selector moves). */
    fun selectPoint(mode: Int, x: Int, y: Int) {
        val px = x.coerceIn(0, (width - 1).coerceAtLeast(0))
        val py = y.coerceIn(0, (height - 1).coerceAtLeast(0))
        selectedPoint = Point(px, py)
        envelope = ColorEnvelope(colorAt(px, py))
        invalidate()
    }

    private fun colorAt(x: Int, y: Int): Int {
        val hue = 360f * x / width.coerceAtLeast(1)
        val saturation = 1f - y.toFloat() / height.coerceAtLeast(1)
        return Color.HSVToColor(floatArrayOf(hue, saturation, 1f))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width.toFloat()
        val h = height.toFloat()
        val hues = IntArray(7) { Color.HSVToColor(floatArrayOf(it * 60f, 1f, 1f)) }
        val hueShader = LinearGradient(0f, 0f, w, 0f, hues, null, Shader.TileMode.CLAMP)
        val whiteShader = LinearGradient(0f, 0f, 0f, h, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP)
        paint.shader = ComposeShader(hueShader, whiteShader, PorterDuff.Mode.SRC_OVER)
        canvas.drawRect(0f, 0f, w, h, paint)
        selectedPoint?.let { canvas.drawCircle(it.x.toFloat(), it.y.toFloat(), 12f * resources.displayMetrics.density, selectorPaint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        selectPoint(0, event.x.toInt(), event.y.toInt())
        return true
    }
}
