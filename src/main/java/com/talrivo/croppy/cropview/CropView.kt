package com.talrivo.croppy.cropview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.talrivo.croppy.main.CroppyTheme
import com.talrivo.croppy.util.AspectRatio
import com.talrivo.croppy.util.model.Corner
import com.talrivo.croppy.util.model.Edge
import crop.gesture.GestureHandler
import crop.model.CroppedBitmapData
import crop.state.CropState
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Shows a bitmap fitted into the view under a crop rectangle. Dragging a corner or an edge of the
 * rectangle resizes it (keeping the aspect ratio when one is set); a drag or pinch elsewhere moves or
 * zooms the image under it, and a double tap zooms in. The image always covers the rectangle.
 */
class CropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), GestureHandler.GestureCallback {

    private val density = resources.displayMetrics.density
    private val margin = 16 * density
    private val touchSlop = 24 * density
    private val minCropSize = 48 * density

    private var bitmap: Bitmap? = null
    /** Maps bitmap pixels to view coordinates. */
    private val bitmapMatrix = Matrix()
    private var fitScale = 1f
    /** The crop rectangle in view coordinates. */
    private val cropRect = RectF()
    private var aspectRatio = AspectRatio.ASPECT_FREE
    private var cropState: CropState = CropState.Idle
    private val gestureHandler = GestureHandler(context, this)

    private var onInitialized: (() -> Unit)? = null
    private var onCropRectChanged: (() -> Unit)? = null

    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val maskPaint = Paint().apply { color = Color.argb(150, 0, 0, 0) }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = density
    }
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 3 * density
    }

    /** The crop rectangle in the original bitmap's pixels. */
    val cropSizeOriginal: RectF
        get() {
            val inverse = Matrix()
            bitmapMatrix.invert(inverse)
            return RectF().also { inverse.mapRect(it, cropRect) }
        }

    fun setTheme(croppyTheme: CroppyTheme) {
        cornerPaint.color = ContextCompat.getColor(context, croppyTheme.accentColor)
        invalidate()
    }

    /** Called each time a bitmap has been fitted into the laid-out view. */
    fun setOnInitialized(onInitialized: () -> Unit) {
        this.onInitialized = onInitialized
    }

    /** Called when a gesture or a new aspect ratio has changed the crop rectangle on the bitmap. */
    fun setObserveCropRectOnOriginalBitmapChanged(onCropRectChanged: () -> Unit) {
        this.onCropRectChanged = onCropRectChanged
    }

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        initialize()
    }

    fun setAspectRatio(aspectRatio: AspectRatio) {
        if (this.aspectRatio == aspectRatio) return
        this.aspectRatio = aspectRatio
        if (bitmap != null && width > 0) {
            resetCropRect()
            onCropRectChanged?.invoke()
            invalidate()
        }
    }

    /** The part of the bitmap under the crop rectangle, or no bitmap before one is set. */
    fun getCroppedData(): CroppedBitmapData {
        val source = bitmap ?: return CroppedBitmapData(null)
        val rect = cropSizeOriginal
        val left = rect.left.roundToInt().coerceIn(0, source.width - 1)
        val top = rect.top.roundToInt().coerceIn(0, source.height - 1)
        val right = rect.right.roundToInt().coerceIn(left + 1, source.width)
        val bottom = rect.bottom.roundToInt().coerceIn(top + 1, source.height)
        return CroppedBitmapData(Bitmap.createBitmap(source, left, top, right - left, bottom - top))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initialize()
    }

    /** Fits the bitmap into the view inside the margin and puts the crop rectangle over it. */
    private fun initialize() {
        val source = bitmap ?: return
        if (width == 0 || height == 0) return
        fitScale = min((width - 2 * margin) / source.width, (height - 2 * margin) / source.height)
        bitmapMatrix.setScale(fitScale, fitScale)
        bitmapMatrix.postTranslate((width - source.width * fitScale) / 2, (height - source.height * fitScale) / 2)
        resetCropRect()
        invalidate()
        onInitialized?.invoke()
    }

    /** The fixed width:height of the crop rectangle, or null when it is free. */
    private fun ratio(): Float? = when (aspectRatio) {
        AspectRatio.ASPECT_FREE -> null
        AspectRatio.ASPECT_ORIGINAL -> bitmap?.let { it.width.toFloat() / it.height }
        else -> aspectRatio.widthRatio / aspectRatio.heightRatio
    }

    private fun imageRect() = RectF(0f, 0f, bitmap!!.width.toFloat(), bitmap!!.height.toFloat()).also { bitmapMatrix.mapRect(it) }

    /** Where the crop rectangle may lie: the shown image within the view's margin. */
    private fun limits() = imageRect().also {
        it.intersect(margin, margin, width - margin, height - margin)
    }

    /** The largest rectangle of the current ratio, centred in the limits. */
    private fun resetCropRect() {
        val limits = limits()
        val ratio = ratio() ?: (limits.width() / limits.height())
        val w = min(limits.width(), limits.height() * ratio)
        val h = w / ratio
        cropRect.set(limits.centerX() - w / 2, limits.centerY() - h / 2, limits.centerX() + w / 2, limits.centerY() + h / 2)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (bitmap == null) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> cropState = grabbedState(event.x, event.y)
            MotionEvent.ACTION_MOVE -> when (val state = cropState) {
                is CropState.DraggingCorner -> dragCorner(state.corner, event.x, event.y)
                is CropState.DraggingEdge -> dragEdge(state.edge, event.x, event.y)
                else -> {}
            }
        }
        if (cropState == CropState.None) {
            gestureHandler.scaleDetector.onTouchEvent(event)
            gestureHandler.scrollDetector.onTouchEvent(event)
            gestureHandler.doubleTapDetector.onTouchEvent(event)
        }
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            cropState = CropState.Idle
            onCropRectChanged?.invoke()
        }
        invalidate()
        return true
    }

    /** The corner or edge within reach of the touch, or None when the touch grabs neither. */
    private fun grabbedState(x: Float, y: Float): CropState {
        val nearLeft = abs(x - cropRect.left) < touchSlop
        val nearRight = abs(x - cropRect.right) < touchSlop
        val nearTop = abs(y - cropRect.top) < touchSlop
        val nearBottom = abs(y - cropRect.bottom) < touchSlop
        val withinX = x > cropRect.left - touchSlop && x < cropRect.right + touchSlop
        val withinY = y > cropRect.top - touchSlop && y < cropRect.bottom + touchSlop
        return when {
            nearLeft && nearTop -> CropState.DraggingCorner(Corner.TOP_LEFT)
            nearRight && nearTop -> CropState.DraggingCorner(Corner.TOP_RIGHT)
            nearRight && nearBottom -> CropState.DraggingCorner(Corner.BOTTOM_RIGHT)
            nearLeft && nearBottom -> CropState.DraggingCorner(Corner.BOTTOM_LEFT)
            nearLeft && withinY -> CropState.DraggingEdge(Edge.LEFT)
            nearRight && withinY -> CropState.DraggingEdge(Edge.RIGHT)
            nearTop && withinX -> CropState.DraggingEdge(Edge.TOP)
            nearBottom && withinX -> CropState.DraggingEdge(Edge.BOTTOM)
            else -> CropState.None
        }
    }

    /** Moves the corner to (x, y) within the limits, the opposite corner staying put. */
    private fun dragCorner(corner: Corner, x: Float, y: Float) {
        val limits = limits()
        val left = corner == Corner.TOP_LEFT || corner == Corner.BOTTOM_LEFT
        val top = corner == Corner.TOP_LEFT || corner == Corner.TOP_RIGHT
        val anchorX = if (left) cropRect.right else cropRect.left
        val anchorY = if (top) cropRect.bottom else cropRect.top
        val maxW = if (left) anchorX - limits.left else limits.right - anchorX
        val maxH = if (top) anchorY - limits.top else limits.bottom - anchorY
        var w = (if (left) anchorX - x else x - anchorX).coerceIn(min(minCropSize, maxW), maxW)
        var h = (if (top) anchorY - y else y - anchorY).coerceIn(min(minCropSize, maxH), maxH)
        ratio()?.let { ratio ->
            w = min(max(w, h * ratio), min(maxW, maxH * ratio))
            h = w / ratio
        }
        cropRect.set(
            if (left) anchorX - w else anchorX, if (top) anchorY - h else anchorY,
            if (left) anchorX else anchorX + w, if (top) anchorY else anchorY + h
        )
    }

    /**
     * Moves the edge to x or y within the limits, the opposite edge staying put. With a fixed ratio
     * the other side follows, centred where it was.
     */
    private fun dragEdge(edge: Edge, x: Float, y: Float) {
        val limits = limits()
        val ratio = ratio()
        when (edge) {
            Edge.LEFT, Edge.RIGHT -> {
                val anchor = if (edge == Edge.LEFT) cropRect.right else cropRect.left
                var maxW = if (edge == Edge.LEFT) anchor - limits.left else limits.right - anchor
                val cy = cropRect.centerY()
                if (ratio != null) maxW = min(maxW, 2 * min(cy - limits.top, limits.bottom - cy) * ratio)
                val w = (if (edge == Edge.LEFT) anchor - x else x - anchor).coerceIn(min(minCropSize, maxW), maxW)
                if (edge == Edge.LEFT) cropRect.left = anchor - w else cropRect.right = anchor + w
                if (ratio != null) cropRect.set(cropRect.left, cy - w / ratio / 2, cropRect.right, cy + w / ratio / 2)
            }
            Edge.TOP, Edge.BOTTOM -> {
                val anchor = if (edge == Edge.TOP) cropRect.bottom else cropRect.top
                var maxH = if (edge == Edge.TOP) anchor - limits.top else limits.bottom - anchor
                val cx = cropRect.centerX()
                if (ratio != null) maxH = min(maxH, 2 * min(cx - limits.left, limits.right - cx) / ratio)
                val h = (if (edge == Edge.TOP) anchor - y else y - anchor).coerceIn(min(minCropSize, maxH), maxH)
                if (edge == Edge.TOP) cropRect.top = anchor - h else cropRect.bottom = anchor + h
                if (ratio != null) cropRect.set(cx - h * ratio / 2, cropRect.top, cx + h * ratio / 2, cropRect.bottom)
            }
        }
    }

    /** Scales the image up and shifts it until it covers the crop rectangle. */
    private fun keepImageUnderCrop() {
        var image = imageRect()
        val scale = max(cropRect.width() / image.width(), cropRect.height() / image.height())
        if (scale > 1f) {
            bitmapMatrix.postScale(scale, scale, cropRect.centerX(), cropRect.centerY())
            image = imageRect()
        }
        val dx = if (image.left > cropRect.left) cropRect.left - image.left else max(cropRect.right - image.right, 0f)
        val dy = if (image.top > cropRect.top) cropRect.top - image.top else max(cropRect.bottom - image.bottom, 0f)
        bitmapMatrix.postTranslate(dx, dy)
    }

    override fun onScroll(dx: Float, dy: Float) {
        bitmapMatrix.postTranslate(-dx, -dy)
        keepImageUnderCrop()
    }

    override fun onScale(scaleFactor: Float, centerX: Float, centerY: Float) {
        val current = imageRect().width() / bitmap!!.width
        val factor = scaleFactor.coerceIn(fitScale / current, MAX_ZOOM * fitScale / current)
        bitmapMatrix.postScale(factor, factor, centerX, centerY)
        keepImageUnderCrop()
    }

    /** Zooms in twice around the tap, back to the fitted image once fully zoomed. */
    override fun onDoubleTap(event: MotionEvent) {
        val current = imageRect().width() / bitmap!!.width
        if (current * 2 <= MAX_ZOOM * fitScale) {
            onScale(2f, event.x, event.y)
        } else {
            initialize()
        }
    }

    override fun onScaleEnd() {
        keepImageUnderCrop()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val source = bitmap ?: return
        canvas.drawBitmap(source, bitmapMatrix, bitmapPaint)
        val w = width.toFloat()
        val h = height.toFloat()
        canvas.drawRect(0f, 0f, w, cropRect.top, maskPaint)
        canvas.drawRect(0f, cropRect.bottom, w, h, maskPaint)
        canvas.drawRect(0f, cropRect.top, cropRect.left, cropRect.bottom, maskPaint)
        canvas.drawRect(cropRect.right, cropRect.top, w, cropRect.bottom, maskPaint)
        canvas.drawRect(cropRect, framePaint)
        val arm = min(minCropSize / 2, min(cropRect.width(), cropRect.height()) / 2)
        for ((x, y, sx, sy) in listOf(
            floatArrayOf(cropRect.left, cropRect.top, 1f, 1f), floatArrayOf(cropRect.right, cropRect.top, -1f, 1f),
            floatArrayOf(cropRect.right, cropRect.bottom, -1f, -1f), floatArrayOf(cropRect.left, cropRect.bottom, 1f, -1f)
        )) {
            canvas.drawLine(x, y, x + sx * arm, y, cornerPaint)
            canvas.drawLine(x, y, x, y + sy * arm, cornerPaint)
        }
    }

    companion object {
        /** How far the image can be zoomed beyond its fitted size. */
        private const val MAX_ZOOM = 8f
    }
}
