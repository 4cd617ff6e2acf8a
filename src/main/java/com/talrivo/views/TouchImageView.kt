/*
 * Keeps the user's zoom in its own matrix and scale value, apart from the fit, and rebuilds the
 * image matrix from both after every pinch, drag, double tap or size change. Touches go to a pinch
 * detector and a gesture detector in turn.
 */
package com.talrivo.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image that fits the view and can be zoomed with two fingers (1x to 4x), moved while zoomed,
 * and reset by a double tap. A single tap still reaches the click listener.
 */
class TouchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    /**
     * Holds only the user's zoom and pan; apply puts the fit in front of it each time.
     */
    private val zoom = Matrix()
    private var scale = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Clamps the total, not the step: at scale 3.5 a pinch factor of 1.5 would give 5.25,
            // which is cut to 4, so the factor applied is 4 / 3.5 ≈ 1.14.
            val factor = (scale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE) / scale
            scale *= factor
            zoom.postScale(factor, factor, detector.focusX, detector.focusY)
            apply()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            // At 1x dragging is ignored, so the fitted image cannot be moved off centre.
            if (scale <= MIN_SCALE) return false
            zoom.postTranslate(-dx, -dy)
            apply()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            scale = MIN_SCALE
            zoom.reset()
            apply()
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = performClick()
    })

    private fun apply() {
        val d = drawable
        // Without a drawable or a size there is nothing to fit, so the matrix is left as it is;
        // onSizeChanged calls again once the view has its size.
        if (d == null || width == 0 || height == 0) return
        val fit = Matrix()
        fit.setRectToRect(
            RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER
        )
        // The zoom comes after the fit, in view coordinates, the same space as the focus points
        // the pinch reports.
        fit.postConcat(zoom)
        scaleType = ScaleType.MATRIX
        imageMatrix = fit
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        apply()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // Consuming every event keeps the whole gesture coming to both detectors; clicks reach
        // performClick only through the single-tap callback.
        return true
    }

    companion object {
        private const val MIN_SCALE = 1f
        private const val MAX_SCALE = 4f
    }
}
