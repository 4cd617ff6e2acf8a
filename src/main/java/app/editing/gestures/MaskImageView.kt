/*
 * An image view that shows a bitmap cut to the shape of a mask bitmap, which the user can drag,
 * pinch-zoom and twist. All placement lives in the single Matrix mMatrix. setFrame builds a
 * cover-fit starting matrix at layout, touch handling and the scale and rotate helpers post
 * changes onto it, and each change is pushed out through imageMatrix. onDraw draws the mask into
 * an offscreen layer and then the image through it. Gestures run only while this view's id equals
 * AppConstants.selectedIndex, lock is not 1 and the selected element type is NONE or MASK; other
 * touches go to mEventCallbackListener.
 */
package app.editing.gestures

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Xfermode
import android.graphics.drawable.BitmapDrawable
import android.view.DragEvent
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import app.asset.AppConstants
import app.graphics.MatrixBuffer
import com.google.android.gms.internal.ads.d5_2
import com.talrivo.pojos.ElementType
import java.io.File
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * A null attribute set is passed, so no XML attributes are read. The view is its own drag
 * listener, registered in initMatrix once a drawable exists.
 */
class MaskImageView(context: AppCompatActivity) : AppCompatImageView(context, null), View.OnDragListener {
    @JvmField var gradientEnabled: Boolean = false
    /**
     * When non-null, onDraw shows the image only where this bitmap is opaque, stretched to the
     * full view.
     */
    var mMaskBitmap: Bitmap? = null
    var mOriginalBitmap: Bitmap? = null
    /**
     * Every gesture posts onto this matrix and then assigns it to imageMatrix. Without that
     * assignment the change is not shown.
     */
    @JvmField var mMatrix = Matrix()
    /**
     * Scratch buffer shared by mScale, mTranslateX and mTranslateY; each read overwrites it.
     */
    private val matrixValues = FloatArray(9)
    var currentPosition = 0

    var mWidth = 0
    var mHeight = 0

    var imageWidth = 0
    var imageHeight = 0

    var mIntrinsicWidth = 0
    var mIntrinsicHeight = 0

    var tempScale: Float = 0f
    /**
     * Scale chosen by setFrame's cover fit. scaleBy and scaleAt divide by it to turn an absolute
     * scale into a relative post-scale.
     */
    @JvmField var baseScale = 1f

    var mScaleX = 1f
    var mScaleY = 1f

    /**
     * Index 0 is MSCALE_X. Once the matrix is rotated this holds scale·cos(angle), not the plain
     * scale; currentScale gives the rotation-independent value.
     */
    val mScale: Float
        get() {
            mMatrix.getValues(matrixValues)
            return matrixValues[0]
        }

    /**
     * Index 2 is MTRANS_X and index 5 is MTRANS_Y, the screen position of the image's origin.
     */
    val mTranslateX: Float
        get() {
            mMatrix.getValues(matrixValues)
            return matrixValues[2]
        }

    val mTranslateY: Float
        get() {
            mMatrix.getValues(matrixValues)
            return matrixValues[5]
        }

    /**
     * Starts negative, so zoomAround's lower clamp cannot fire for a positive scale until setFrame
     * replaces it with baseScale.
     */
    private var minScale:Float = -10f
    private val maxScale:Float = 20f
    /**
     * Setting a colour turns the gradient off. If a mask exists, the mask is tinted solid in that
     * colour and shown as the image, which also rebuilds the matrix through setImageBitmap.
     */
    var bgColor: Int = 0
    set(value) {
        gradientEnabled = false
        field = value
        mMaskBitmap?.let {
            setImageBitmap(tintBitmap(it, value))
        }
    }

    private var lastPinchDistance = 0f
    private var pinching = false
    /**
     * A value of 1 makes onTouchEvent skip gesture handling.
     */
    var lock = 0

    /**
     * One-shot flag: the next setFrame does a plain layout, without refitting, and clears it.
     */
    private var selected = false
    var replaceMask = false
    /**
     * One-shot flag: if it is set when a long press fires, the press is swallowed and the flag is
     * cleared.
     */
    var fromOuterTouch = false

    var translateX = 0F
    var translateY = 0F
    /**
     * True during drag and pinch moves. While true, zoomAround skips its lower clamp.
     */
    private var touching = false
    var imgData: String? = ""
    var updatedMaskView = false
    /**
     * Percent; applyAlpha turns 100 into view alpha 1.0.
     */
    var elementAlpha : Int = 100
    /**
     * Set by a confirmed tap inside this view. The next setFrame then keeps the current matrix
     * instead of refitting.
     */
    var singleTap = false
    /**
     * During a pinch this holds the pointer-line angle from the previous move. rotateClockwise
     * adds 90 to it, and clampTranslation, scaleAt and applyRotation read it.
     */
    var rotationAngle: Float = 0f
    /**
     * Screen position of the previous drag point, truncated to whole pixels.
     */
    private var lastRawX = 0
    private var lastRawY = 0
    var elementType : ElementType = ElementType.MASK
    var tempIndex = -2
    var colorName = ""
    var tintColorName = ""
    var tintColor = 0
    var tintAlpha = 0.5f
    var tempTintColorName = ""
    var tempTintAlpha = 0.5f
    var filterName = ""
    var filterUrl = ""
    var gradientResourceName = ""
    private var setFrameEnabled = true
    var tempIsGradientEnabled = false
    var tempFilterUrl = ""
    var tempGradientResourceName = ""
    private var context: Context
    var tempElementAlpha = 100

    var tempFilterName = ""
    var photo = 0
    var tempFilterFile: File? = null
    var tempFilterCategoryId = -1
    var tempFilterId = -1
    var filterFile: File? = null
    var filterCategoryId = -1
    var appliedResourceCategory = ""
    var filterId = -1
    var picturePath = ""
    var photoImg = ""
    var tempMaskBitmap: Bitmap? = null
    var filterImageData: String? = ""
    var maskFilePath: String? = ""
    var adapterItemFillIndex = -1
    /**
     * 1 means mirrored and -1 means not; restoreFlips reapplies a mirror for any value other than
     * -1.
     */
    var flipX = -1
    var flipY = -1
    /**
     * When true, the next setFrame refits even if this view is not the selected one. setFrame
     * clears it after refitting.
     */
    var original = false
    var tempColorName = ""

    private var gestureDetector: GestureDetector? = null

    var mCallbackListener: CallbackListener? = null

    var mEventCallbackListener: EventCallbackListener? = null


    /**
     * No drawable exists yet, so initMatrix only builds the gesture detector here.
     */
    init {
        this.context = context
        mMatrix = Matrix()
        initMatrix()
    }
    /**
     * A new resource changes the intrinsic size, so it is read again.
     */
    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        initMatrix()
    }

    private fun getDrawMatrix(): Matrix {
        mMatrix.set(mMatrix)
        mMatrix.postConcat(mMatrix)
        return mMatrix
    }

    /**
     * Re-running setFrame with the current bounds lets the cover fit be recomputed for the new
     * bitmap. applyFilter turns setFrameEnabled off to skip this and keep the placement.
     */
    override fun setImageBitmap(bm: Bitmap?) {
        scaleType = ScaleType.MATRIX
        super.setImageBitmap(bm)
        initMatrix()
        if (setFrameEnabled){
            val l = left
            val t = top
            val r = right
            val b = bottom
            setFrame(l,t,r,b)
        }
    }

    /**
     * Stores a tinted copy without invalidating, so the mask appears on the next draw.
     */
    fun setMaskBitmap(bitmap: Bitmap) {
        mMaskBitmap = tintBitmap(bitmap, Color.parseColor("#e5e5e5"))
    }

    fun setSelect(select: Boolean) {
        selected = select
    }

    fun setSetFrame(setFrame: Boolean) {
        setFrameEnabled = setFrame
    }

    /**
     * atan2 of entries 1 (MSKEW_X) and 0 (MSCALE_X), rounded to whole degrees. Since postRotate(θ)
     * puts -sin θ in entry 1, a matrix turned by +30° reads as -30.
     */
    val currentRotation: Float
        get() {
            val values = FloatArray(9)
            mMatrix.getValues(values)
            return Math.round(atan2(values[1].toDouble(), values[0].toDouble()) * (180 / Math.PI)).toFloat()
        }

    /**
     * The length of the first column gives the scale whatever the rotation. For example, scale 2
     * turned 90° has entries 0 and 2, so the result is 2.
     */
    val currentScale: Float
        get() {
            val values = FloatArray(9)
            mMatrix.getValues(values)
            val scale = values[0]
            val skew = values[3]
            return sqrt(skew * skew + scale * scale)
        }

    val currentScaleX: Float
        get() {
            val values = FloatArray(9)
            mMatrix.getValues(values)
            return values[0]
        }

    val currentScaleY: Float
        get() {
            val values = FloatArray(9)
            mMatrix.getValues(values)
            return values[4]
        }

    /**
     * Reads the View's own transform (matrix), not mMatrix, and needs a non-null drawable. With an
     * identity view transform, a 500-pixel-wide drawable at scale 2 gives 1000.
     */
    val currentSize: FloatArray
        get() {
            val values = FloatArray(9)
            matrix.getValues(values)
            val size = FloatArray(2)
            size[0] = currentScale * (values[0] * drawable.intrinsicWidth)
            size[1] = currentScale * (values[4] * drawable.intrinsicHeight)
            return size
        }

    /**
     * The returned array holds only mMatrix's translation entries.
     */
    val currentTrans: FloatArray
        get() {
            val values = FloatArray(9)
            mMatrix.getValues(values)
            val trans = floatArrayOf(values[2], values[5])
            val rotatedValues = FloatArray(9)
            val size = currentSize
            // copy of the current matrix through the shared value buffer
            val sharedValues = MatrixBuffer.VALUES
            mMatrix.getValues(sharedValues)
            val copy = Matrix()
            copy.setValues(sharedValues)
            copy.preRotate(-currentRotation, size[0] / 2f + trans[0], size[1] / 2f + trans[1])
            copy.getValues(rotatedValues)
            return trans
        }

    /**
     * Rotates about the view centre stored by setFrame. rotateBy(0f) is used elsewhere just to
     * push mMatrix to imageMatrix.
     */
    fun rotateBy(angle: Float) {
        mScale; mScale
        translateX = translateX; translateY = translateY;
        mTranslateX; mTranslateX; mTranslateY; mTranslateY
        val centerX: Float = mWidth.toFloat() / 2
        val centerY: Float = mHeight.toFloat() / 2
        mMatrix.postRotate(angle, centerX, centerY)
        imageMatrix = mMatrix
    }

    /**
     * Keeps the scaled image covering the view on each axis, then centres an axis where the image
     * is smaller. mScale is read again after each post, so later checks see earlier corrections.
     */
    fun clampTranslation() {
        val scaledWidth = (mIntrinsicWidth.toFloat() * mScale).toInt()
        val scaledHeight = (mIntrinsicHeight.toFloat() * mScale).toInt()
        translateX = translateX
        translateY = translateY
        // For example, with mWidth 1000, a scaled width of 1200 and tx -300, the limit is -200, so
        // +100 is posted and the right edge meets the view edge.
        if (mTranslateX < -(scaledWidth.toFloat() - mWidth)) {
            mMatrix.postTranslate(-(mTranslateX + scaledWidth - mWidth), 0f)
        }

        if (mTranslateX > 0) {
            mMatrix.postTranslate(-mTranslateX, 0f)
        }

        if (mTranslateY < -(scaledHeight.toFloat() - mHeight)) {
            mMatrix.postTranslate(0f, -(mTranslateY + scaledHeight - mHeight))
        }

        if (mTranslateY > 0) {
            mMatrix.postTranslate(0f, -mTranslateY)
        }

        // Integer halves of the gap. These are added on top of any shift made above.
        if (scaledWidth < mWidth) {
            mMatrix.postTranslate(((mWidth - scaledWidth) / 2).toFloat(), 0f)
        }

        if (scaledHeight < mHeight) {
            mMatrix.postTranslate(0f, ((mHeight - scaledHeight) / 2).toFloat())
        }
        // Only exact quarter turns get these half-view offsets. rotationAngle can grow past 360
        // through rotateClockwise, and then neither check matches.
        if (rotationAngle == 90f){
            mMatrix.postTranslate(mWidth/2f,-(mHeight/2f))
        }
        if (rotationAngle == 270f){
            mMatrix.postTranslate(-(mWidth/2f),(mHeight/2f))
        }
        imageMatrix = mMatrix
    }

    /**
     * The pivot is the current translation point, not the view centre. At angle 0 nothing changes.
     */
    fun applyRotation() {
        if (rotationAngle !=0f){
            mMatrix.postRotate(rotationAngle, mTranslateX , mTranslateY )
            imageMatrix = mMatrix
        }
    }

    /**
     * This posts a rotation each call, so calling it twice rotates by twice rotationAngle.
     */
    fun rotateToAngle() {
        mMatrix.postRotate(rotationAngle, mWidth/2f, mHeight/2f )
        imageMatrix = mMatrix
    }

    /**
     * For example, with baseScale 2 and delta 3, it posts 1.5 and baseScale becomes 1.5.
     */
    fun scaleBy(delta: Float) {
        mMatrix.postScale(1 / baseScale * delta, 1 / baseScale * delta)
        baseScale = 1 / baseScale * delta
        imageMatrix = mMatrix
    }

    /**
     * Posts delta/baseScale, then stores delta itself as baseScale. Then it rotates about the
     * centre if rotationAngle is set. Finally it posts (deltaX - tx, deltaY - ty), which leaves
     * the translation entries equal to exactly (deltaX, deltaY).
     */
    fun scaleAt(deltaX: Float, deltaY: Float, delta: Float) {
        mMatrix.postScale(1 / baseScale * delta, 1 / baseScale * delta)
        baseScale = delta
        imageMatrix = mMatrix
        if (rotationAngle !=0f){
            mMatrix.postRotate(rotationAngle, mWidth/2f, mHeight/2f )
            imageMatrix = mMatrix
        }
        mMatrix.postTranslate(
            (deltaX - mTranslateX),
            (deltaY - mTranslateY)
        )
        imageMatrix = mMatrix
    }


    /**
     * The lower clamp applies only outside a gesture and the upper one only when zooming in;
     * replaceMask freezes the scale. For example, mScale 18 and zoom 1.2 would give 21.6, above
     * maxScale, so the factor becomes 20/18.
     */
    fun zoomAround(pivotX: Int, pivotY: Int, zoom: Float) {
        var scaleFactor = zoom
        if (!touching) {
            if (mScale * zoom < minScale) {
                scaleFactor = minScale / mScale
            }
        }
        if (zoom >= 1f) {
            if (mScale * zoom > maxScale) {
                scaleFactor = maxScale / mScale
            }
        }
        if (replaceMask){
            scaleFactor = 1f
        }
        // Scaling happens about the origin. The next translation moves the view centre back in
        // place, for example -50 for a width of 1000 and factor 1.1.
        mMatrix.postScale(scaleFactor, scaleFactor)
        mMatrix.postTranslate(
            -(mWidth * scaleFactor - mWidth) / 2,
            -(mHeight * scaleFactor - mHeight) / 2
        )
        // These shifts are zero when the pivot is the view centre, as in the pinch code.
        mMatrix.postTranslate(-(pivotX - mWidth / 2f) * scaleFactor, 0f)
        mMatrix.postTranslate(0f, -(pivotY - mHeight / 2f) * scaleFactor)
        imageMatrix = mMatrix
    }


    /**
     * Calls super.setImageBitmap to bypass the override, so initMatrix and the setFrame refit do
     * not run and the placement is kept. A drawable that is not a BitmapDrawable throws, and the
     * exception is caught.
     */
    private fun flipBitmapHorizontally() {
        try {
            val drawable = drawable
            val bitmap = (drawable as BitmapDrawable).bitmap
            val matrix = Matrix()
            matrix.preScale(-1f, 1f)
            val flippedBitmap = Bitmap.createBitmap(bitmap,
                0, 0, bitmap.width, bitmap.height,
                matrix, true)

            super.setImageBitmap(flippedBitmap)
            rotateBy(0f)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    /**
     * Each setColorFilter replaces the previous one. The alpha-0 filter is set first, then
     * colorName, if any, wins over the tint. An unparsable colorName throws in parseColor and
     * leaves the first filter in place.
     */
    fun applyColorTint(){
        try {
            setColorFilter(d5_2.p(-16777216, 0.0f), PorterDuff.Mode.SRC_ATOP)
            invalidate()
            if (colorName.isNotEmpty()) {
                setColorFilter(d5_2.p(Color.parseColor(colorName), 1.0f), PorterDuff.Mode.SRC_ATOP)
                invalidate()
            }
            if (colorName.isEmpty() && tintColorName.isNotEmpty()) {
                setColorFilter(d5_2.p(tintColor, tintAlpha), PorterDuff.Mode.SRC_ATOP)
                invalidate()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Same steps as applyColorTint, but the tint takes priority over colorName.
     */
    fun applyValueTint(){
        try {
            setColorFilter(d5_2.p(-16777216, 0.0f), PorterDuff.Mode.SRC_ATOP)
            invalidate()
            if (tintColorName.isNotEmpty()) {
                setColorFilter(d5_2.p(tintColor, tintAlpha), PorterDuff.Mode.SRC_ATOP)
                invalidate()
            }
            if (tintColorName.isEmpty() && colorName.isNotEmpty()) {
                setColorFilter(d5_2.p(Color.parseColor(colorName), 1.0f), PorterDuff.Mode.SRC_ATOP)
                invalidate()
            }

        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Mirrors the current bitmap again for each stored flip, without checking whether it is
     * already mirrored, so two calls cancel out.
     */
    fun restoreFlips(){
        try {
            if (flipX != -1) {
                flipBitmapHorizontally()
            }
            if (flipY != -1) {
                flipBitmapVertically()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    /**
     * Toggles the flag between 1 and -1 (any other value becomes 1) and mirrors the bitmap, so the
     * flag tracks how many mirrors have been applied, even or odd.
     */
    fun flipHorizontal() {
        try {
            if (flipX == 1) {
                flipX = -1
            } else {
                flipX = 1
            }
            flipBitmapHorizontally()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    fun flipVertical() {
        try {
            if (flipY == 1) {
                flipY = -1
            } else {
                flipY = 1
            }
            flipBitmapVertically()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    private fun flipBitmapVertically() {
        try {
            val drawable = drawable
            val bitmap = (drawable as BitmapDrawable).bitmap
            val matrix = Matrix()
            matrix.preScale(1f, -1f)
            val flippedBitmap = Bitmap.createBitmap(bitmap,
                0, 0, bitmap.width, bitmap.height,
                matrix, true)
            super.setImageBitmap(flippedBitmap)
            rotateBy(0f)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    /**
     * Reads the intrinsic size that setFrame and clampTranslation depend on. The detector is built
     * anew on every call.
     */
    fun initMatrix() {
        scaleType = ScaleType.MATRIX
        val drawable = drawable
        if (drawable != null) {
            mIntrinsicWidth = drawable.intrinsicWidth
            mIntrinsicHeight = drawable.intrinsicHeight

            setOnDragListener(this)

        }

        gestureDetector = GestureDetector(context,
            object : GestureDetector.SimpleOnGestureListener() {

                // Returning true here lets the detector keep tracking the gesture so taps and long
                // presses are reported.
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return true
                }

                override fun onLongPress(e: MotionEvent) {
                    super.onLongPress(e)
                    if (!fromOuterTouch){
                        mCallbackListener?.onLongPress2(e)
                    }else{
                        fromOuterTouch = false
                    }
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    return super.onDoubleTap(e)
                }
                // Only a view that is not selected reacts to a tap, and only when the raw point is
                // inside its on-screen rect. singleTap makes the next setFrame keep the matrix. A
                // selected view returns false.
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    var handled = true
                    val imageRect = Rect()
                    getGlobalVisibleRect(imageRect)
                    if (id != AppConstants.selectedIndex
                        && imageRect.contains(Math.round(e.rawX), Math.round(e.rawY))) {
                        singleTap = true
                        mCallbackListener?.onTap(e)
                    } else {
                        if (id != AppConstants.selectedIndex) {
                            mEventCallbackListener?.onOutsideTap(e)
                        }
                        handled = false
                    }
                    return handled
                }

            })

    }

    /**
     * Without a mask or a drawable, the view draws normally.
     */
    override fun onDraw(canvas: Canvas) {
            val drawable = drawable
            val maskBitmap = mMaskBitmap
            if (maskBitmap == null || drawable == null) {
                super.onDraw(canvas)
            } else {
                // draw the mask into a layer, then the image through it with SRC_IN
                val width = width.toFloat()
                val height = height.toFloat()
                val maskRect = RectF(0.0f, 0.0f, width, height)
                val paint = (drawable as BitmapDrawable).paint

                // The offscreen layer makes SRC_IN combine with the mask alone, not with whatever
                // is already on the canvas.
                val count: Int = canvas.saveLayer(maskRect, null, Canvas.ALL_SAVE_FLAG)
                paint.isAntiAlias = true
                paint.isFilterBitmap = false

                canvas.drawARGB(0, 0, 0, 0)
                paint.color = Color.WHITE

                val maskDrawRect =
                    Rect(0, 0, maskBitmap.width, maskBitmap.height)
                // The whole mask is stretched to the view size, whatever its own aspect ratio.
                canvas.drawBitmap(maskBitmap, maskDrawRect, maskRect, null)


                paint.color = Color.WHITE
                val xFerMode: Xfermode? = paint.xfermode
                // SRC_IN on the drawable's paint keeps image pixels only where the mask has alpha.
                // The old xfermode is restored afterwards, so the shared paint is not left
                // changed.
                paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
                super.onDraw(canvas)
                paint.setXfermode(xFerMode)
                // Restoring the count composites the masked layer onto the canvas.
                canvas.restoreToCount(count)
            }
    }

    /**
     * Checks run in order: the one-shot selected flag, then a non-original view that is not
     * selected, then a pending singleTap. Each of these lays out without refitting, and only the
     * last case refits.
     */
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // The old translation is captured before the reset so it can be kept in translateX and
        // translateY.
        val tempTransX = mTranslateX
        val tempTransY = mTranslateY
        if (selected) {
            selected = false
            return super.setFrame(l, t, r, b)
        }
        if (!original){
            if (AppConstants.selectedIndex != id){
                singleTap = false
                return super.setFrame(l, t, r, b)
            }
        }
        if (!singleTap) {
            mWidth = r - l
            mHeight = b - t
            mMatrix.reset()
            // This is a cover fit: scale to the width, or to the height if the width-scaled image
            // would be shorter than the view. For example, a 1000×800 view with a 500×500 image
            // uses scale 2, so the height becomes 1000 ≥ 800, and dy = -100 centres it.
            val scale = mWidth.toFloat() / mIntrinsicWidth.toFloat()
            baseScale = scale
            var dx = 0
            var dy = 0
            if (mIntrinsicHeight * scale < mHeight) {
                val scalea = mHeight.toFloat() / mIntrinsicHeight.toFloat()
                baseScale = scalea
                mMatrix.postScale(scalea, scalea)
                // For example, a 1000×800 view with a 500×200 image: scale 2 gives height 400 <
                // 800, so scalea is 4, the width becomes 2000 and dx is -500.
                dx = (mWidth - (mIntrinsicWidth * scalea).toInt()) / 2
            } else {
                mMatrix.postScale(scale, scale)
                dy = (mHeight - (mIntrinsicHeight * scale).toInt()) / 2
            }
            mMatrix.postTranslate(dx.toFloat(), dy.toFloat())
            imageMatrix = mMatrix
            // The cover-fit scale becomes the floor for zoomAround's lower clamp.
            minScale = baseScale
            rotateBy(0f)
                original = false
            // A zero old translation leaves the field's previous value unchanged.
            if (tempTransX!=0f){
                translateX = tempTransX
            }
            if (tempTransY!=0f){
                translateY = tempTransY
            }
            return super.setFrame(l, t, r, b)
        } else {
            singleTap = false
            return super.setFrame(l, t, r, b)
        }

    }

    /**
     * Every event is forwarded. Returning true for the standard actions keeps the view receiving
     * the drag; with no callback, false means no further events for that drag arrive.
     */
    override fun onDrag(dragView: View, event: DragEvent): Boolean {
        mCallbackListener?.let {
            it.onViewDrag(dragView, event)
            return when (event.action) {
                DragEvent.ACTION_DRAG_STARTED,
                DragEvent.ACTION_DRAG_ENTERED,
                DragEvent.ACTION_DRAG_EXITED,
                DragEvent.ACTION_DRAG_LOCATION,
                DragEvent.ACTION_DROP,
                DragEvent.ACTION_DRAG_ENDED -> true
                else -> false
            }
        }
        return false
    }

    interface CallbackListener {
        fun onTap(event: MotionEvent)
        fun onLongPress2(e: MotionEvent)
        fun onViewDrag(dragView: View, event: DragEvent)
    }
    /**
     * The detector is fed here too, so long presses still reach the callback while the view is
     * being moved.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (lock != 1 && id == AppConstants.selectedIndex
            && (AppConstants.selectedElementType == ElementType.NONE
            || AppConstants.selectedElementType == ElementType.MASK)) {
            gestureDetector?.onTouchEvent(event)
            // Any touch on the selected view cancels a pending tap, so a later setFrame can refit.
            singleTap = false
            val pointerCount = event.pointerCount
            when (event.actionMasked) {

                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_POINTER_DOWN, 261 -> {
                    // A second finger starts a pinch and records the starting finger distance.
                    if (pointerCount >= 2) {
                        val x = event.getX(0)
                        val y = event.getY(0)
                        val x2 = event.getX(1)
                        val y2 = event.getY(1)
                        val distance = sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2))
                        lastPinchDistance = distance
                        angleOf(event)
                        pinching = true
                    } else {
                        lastRawX = event.rawX.toInt()
                        lastRawY = event.rawY.toInt()
                    }
                    // On a first touch the anchor was just set, so dx and dy are 0 and this only
                    // reapplies the matrix.
                    if (!pinching) {
                        val dx: Int = lastRawX - event.rawX.toInt()
                        val dy: Int = lastRawY - event.rawY.toInt()
                        lastRawX = event.rawX.toInt()
                        lastRawY = event.rawY.toInt()
                        mMatrix.postTranslate(-dx.toFloat(), -dy.toFloat())
                        rotateBy(0f)
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    if (pointerCount >= 2 && pinching) {
                        val x = event.getX(0)
                        val x2 = event.getX(1)

                        val y = event.getY(0)
                        val y2 = event.getY(1)

                        val distance = sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2))
                        val delta = distance - lastPinchDistance

                        // The change in finger distance is divided by the view diagonal. For a
                        // 1000×1000 view (diagonal ≈1414), a 14 px spread gives ≈0.0099, and
                        // factor ≈1.02.
                        val normalizedDelta =
                            delta / sqrt((mHeight * mHeight + mWidth * mWidth).toDouble())
                            .toFloat()

                        // The turn since the last move. For example, 40° then 43° rotates by 3,
                        // while a jump of 10° or a wrap past ±180 rotates by 0.
                        var theta: Float = angleOf(event) - rotationAngle
                        // ignore large angle jumps between moves
                        if (!(theta < 5f && theta > -5f)) {
                            theta = 0f
                        }
                        lastPinchDistance = distance
                        if (normalizedDelta != 0f) {
                            val factor = (normalizedDelta + 1f) * (normalizedDelta + 1f)
                            val zoom = if (factor < 5f && factor > -5f) factor else 0f
                            mScale; mScale
                            touching = true
                            zoomAround(mWidth/2, mHeight/2, zoom)
                        }
                        // The rotation pivot is the view centre, not the midpoint between the
                        // fingers.
                        rotateBy(theta)
                        currentRotation; currentRotation
                        rotationAngle = angleOf(event)
                        touching = true
                        AppConstants.isReady = true
                    } else if (!pinching) {
                        // Drag by the raw screen delta. For example, if the last x was 100 and now
                        // it is 112, dx is -12 and the image moves 12 px right.
                        val dx: Int = lastRawX - event.rawX.toInt()
                        val dy: Int = lastRawY - event.rawY.toInt()
                        lastRawX = event.rawX.toInt()
                        lastRawY = event.rawY.toInt()
                        mMatrix.postTranslate(-dx.toFloat(), -dy.toFloat())
                        rotateBy(0f)
                        touching = true
                        AppConstants.isReady = true
                    }
                }
                MotionEvent.ACTION_UP -> {

                    if (event.pointerCount <= 1) {
                        touching = false
                    }
                }
                // Ending a pinch resets the drag anchor so the remaining finger does not make the
                // image jump.
                MotionEvent.ACTION_POINTER_UP, 262 -> {
                    if (event.pointerCount >= 2) {
                        pinching = false
                        lastRawX = event.rawX.toInt()
                        lastRawY = event.rawY.toInt()
                        // When the lifted pointer is index 0, the anchor is moved to the other
                        // finger. For example, with fingers at x 100 and 300 the anchor becomes
                        // raw + 200.
                        if (event.findPointerIndex(event.getPointerId(event.actionIndex)) == 0) {
                            lastRawX -= (event.getX(0) - event.getX(1)).toInt()
                            lastRawY -= (event.getY(0) - event.getY(1)).toInt()
                        }
                    }
                }
            }
            // The selected view consumes every event on this path.
            return true
        }
        // Touches are forwarded only while some other view is selected; -1 means none is.
        val selectedIndex = AppConstants.selectedIndex
        if (selectedIndex != -1 && selectedIndex != id){
            mEventCallbackListener?.onTouch(event)
        }
        // Because onDown returns true, the view still claims the gesture and can receive taps.
        return gestureDetector?.onTouchEvent(event) ?: false
    }


    fun setTintEnabled(enabled: Boolean){
    }
    interface EventCallbackListener {
        fun onTouch(event: MotionEvent)
        fun onOutsideTap(event: MotionEvent)
    }

    /**
     * original must be set before setImageBitmap, because the setFrame it triggers reads it.
     * mOriginalBitmap is replaced only when ori is true.
     */
    fun applyBitmap(it: Bitmap?, ori: Boolean = false, ready : Boolean = false) {
        original = ori
        tempMaskBitmap = it
        if (ready)
            AppConstants.isReady = true
        setImageBitmap(it)
        if (ori){
            mOriginalBitmap = it
        }
    }
    companion object {
        const val DEFAULT_VALUE = 0

        // angle in degrees of the line through the first two pointers
        fun angleOf(event: MotionEvent): Float {
            // The variable x holds the y difference, so this is atan2(dy, dx) from pointer 1 to
            // pointer 0, in -180..180. For example, pointers (0,0) and (10,10) give -135.
            val x = event.getY(0) - event.getY(1)
            val y = event.getX(0) - event.getX(1)
            val radians = atan2(x.toDouble(), y.toDouble())
            return Math.toDegrees(radians).toFloat()
        }


        /**
         * The SRC_IN colour filter paints every pixel in the given colour, keeping the source
         * alpha. The result is a new ARGB_8888 silhouette, and the input bitmap is left unchanged.
         */
        fun tintBitmap(bitmap: Bitmap, color: Int): Bitmap {
            val paint: Bitmap
            val paintA = Paint()
            paintA.isFilterBitmap = false
            paintA.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            paintA.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
            paint = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            Canvas(paint).apply {
                drawBitmap(bitmap, 0f, 0f, paintA)
                drawBitmap(bitmap, 0f, 0f, paintA)
            }
            return paint
        }
    }


    /**
     * Setting bgColor runs its setter, which turns the gradient off and re-shows the mask tinted
     * with colour 0. The temp fields, filterFile and the matrix are not cleared. isReady is set 16
     * ms later on the view's message queue.
     */
    fun resetState() {
        try {
            photo = 0
            photoImg = ""
            bgColor = 0
            filterImageData = ""
            adapterItemFillIndex = -1
            picturePath = ""
            appliedResourceCategory = ""
            filterId = -1
            filterCategoryId = -1
            filterName = ""

            filterUrl = ""
            gradientResourceName = ""
            gradientEnabled = false
            colorName = ""
            tempTintColorName = ""
            tintColorName = ""
            rotationAngle = 0f
            tintColor = 0
            tintAlpha = 0.5f
            flipX = -1
            flipY = -1
            applyAlpha(100, false)
            applyValueTint()
            postDelayed(
                {
                    AppConstants.isReady = true
                }, 16)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * For example, 50 gives view alpha 0.5. ready also marks the app ready.
     */
    fun applyAlpha(qalf: Int, ready: Boolean) {
        elementAlpha = qalf
        alpha = qalf / 100f
        if (ready)
        AppConstants.isReady = true
    }

    /**
     * Positive degrees turn clockwise on screen because y points down. rotationAngle is not
     * wrapped, so it goes 90, 180, 270, 360, 450 and so on.
     */
    fun rotateClockwise() {
        rotationAngle += 90f
        mMatrix.postRotate(90f, mWidth/2f, mHeight/2f )
        imageMatrix = mMatrix
    }

    /** Moves the photo's scale to [scale] with its translation at (x, y), as scaleAt does. */
    fun applyZoom(x: Float, y: Float, scale: Float) {
        scaleAt(x, y, scale)
    }

    /** Shows [filtered], the photo with filter [name] applied, keeping the photo's place in the frame. */
    fun applyFilter(filtered: Bitmap, id: Int, name: String, url: String, categoryId: Int, file: File?, ready: Boolean) {
        filterId = id
        filterName = name
        filterUrl = url
        filterCategoryId = categoryId
        filterFile = file
        // With setFrameEnabled off, the setImageBitmap inside applyBitmap skips setFrame, so no
        // refit happens. initMatrix still reads the new bitmap's size.
        setSetFrame(false)
        applyBitmap(filtered, false, ready)
        setSetFrame(true)
    }

    /** Takes the photo out of the frame; the frame's placeholder shows again. */
    fun clearImage() {
        photo = 0
        photoImg = ""
        picturePath = ""
        mOriginalBitmap = null
        tempMaskBitmap = null
        // mMaskBitmap is kept, but with no drawable onDraw falls back to the normal draw.
        setImageDrawable(null)
        mMatrix.reset()
        AppConstants.isReady = true
    }

    /**
     * A plain wrapper. Unlike the bgColor setter, it changes no image.
     */
    var isGradientEnabled: Boolean
        get() = gradientEnabled
        set(enable) {
            gradientEnabled = enable
        }
}
