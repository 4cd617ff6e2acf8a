/*
 * Provides a text element that can be dragged, resized, rotated and restyled on an editor canvas.
 * It is a FrameLayout that inflates a layout holding a PinchZoomTextView and two edge
 * ImageButtons, with an OverlayView border drawn beneath them. In edit mode, one-finger touches go
 * through onTouchEvent: ACTION_DOWN picks a Mode from where the finger landed, ACTION_MOVE either
 * drags with center-line snapping or hands the event to an edge listener that changes the layout
 * width, and ACTION_UP restores the handles. Two-finger touches go to ScaleRotateHandler, whose
 * ZoomRotateListener sets scaleX/scaleY and rotation. The text, color, alpha, case and typeface
 * setters change the inner text view, and most of them call refreshLayout or set
 * AppConstants.isReady; the base position and size recorded on ACTION_DOWN are read again on
 * ACTION_MOVE.
 */
package com.talrivo.editing.views.textview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Handler
import android.text.TextPaint
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.talrivo.R
import com.talrivo.pojos.Data
import com.talrivo.pojos.ElementType
import com.talrivo.views.HorizontalDashView
import com.talrivo.views.VerticalDashView
import app.asset.AppConstants
import app.view.text.LengthComparator
import app.view.text.TextCallback
import java.util.Arrays
import java.util.Comparator
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The constructor sets layGroup to this view, so every change to layGroup's layout params resizes
 * the element itself.
 */
class TextArtView : FrameLayout, ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Set from the view's tag when a confirmed single tap selects this element.
     */
    var mSelectedTag: String = ""
    var adapterItemColorIndex: Int = -1
    /**
     * Together with basew, basex and basey, this is the state captured on ACTION_DOWN and read on
     * each ACTION_MOVE. basex and basey are in raw screen pixels, and the edge listeners measure
     * the finger's displacement from them. The constructor starts basex and basey at the
     * container's center.
     */
    var baseh: Int = 0
    var basew: Int = 0
    var basex: Int = 0
    var basey: Int = 0
    var iv_left_edge: ImageButton? = null
    var iv_right_edge: ImageButton? = null
    var iv_circle_left: ImageButton? = null
    var iv_circle_right: ImageButton? = null
    var layBg: FrameLayout? = null
    var layGroup: FrameLayout? = null
    /**
     * Its top and bottom give the vertical extent of the border that OverlayView draws;
     * setEditMode(false) clears its background.
     */
    var layout_clip: RelativeLayout
    var layout_clip1: RelativeLayout
    var mInflater: LayoutInflater

    /**
     * Margins of layGroup recorded by both edge listeners on ACTION_DOWN.
     */
    var margl: Float = 0f
    var margr: Float = 0f
    var margt: Float = 0f
    var margb: Float = 0f
    var pivx: Int = 0
    var pivy: Int = 0
    /**
     * Screen width at index 0 and height at index 1, in pixels, read once when the view is built.
     */
    var size: IntArray
    var startDegree: Float = 0f
    var flipX: Int = 0
    var flipY: Int = 0
    var textCaseIndex: TextCaseType = TextCaseType.DEFAULT
    /**
     * 0 means start, 1 means center and 2 means end, matching setTextGravityIndex.
     */
    var gravityIndex: Int = 1
    var fontName: String = ""
    var colorName: String = ""
    var gradientResourceName: String = ""
    /**
     * In dp. onScale turns it into pixels with densityDpi / 160, so 200 dp at 320 dpi gives 400
     * px.
     */
    var SELF_WIDTH_SIZE_DP: Int = 200
    var SELF_HEIGHT_SIZE_DP: Int = 200
    /**
     * onScale clamps this to the range 1 to 4. ZoomRotateListener clamps it to
     * minimumScale..maximumScale before applying it to scaleX/scaleY.
     */
    private var scale: Float = 1f
    var elementType: ElementType = ElementType.TEXT
    var opacity: Float = 1f
    var mTag: String = ""
    /**
     * Bounds for the two-finger zoom in ZoomRotateListener.onZoomRotate.
     */
    var minimumScale: Float = 0.3f
    var maximumScale: Float = 5f
    var viewExtraMargin: Int = 20
    /**
     * Narrowest width an edge drag may set. measureTextBounds recomputes it as 26 dp plus the
     * width of "W"; minWrapI uses "I" instead.
     */
    var minWrap: Int = 110
    var minWrapI: Int = 110
    /**
     * Widest width an edge drag may set. It is recomputed from the longest line's width plus
     * padding before each touch is handled.
     */
    var maxWrap: Int = 100
    var fontData: Data? = null
    /**
     * Rotation and scaleX captured in onRotateBegin. When parentTouch is true, onZoomRotate builds
     * on these instead of the current values.
     */
    var startAng: Double = 0.0
    var startScale: Double = 0.0
    /**
     * True while the last drag step snapped to a center line. The next step then doubles the
     * finger offset so the view can leave the line.
     */
    private var xBaseLineDetected: Boolean = false
    private var yBaseLineDetected: Boolean = false
    var editing: Boolean = false
    /**
     * Raw coordinates of the last handled touch point; -1 until the first ACTION_DOWN.
     */
    var touchStartX: Float = -1f
    var touchStartY: Float = -1f
    /**
     * Last scale factor applied in onScale.
     */
    private var scaleDelta: Float = 0f
    /**
     * When the touch is not meant for a text element, touches reach gestureDetector only while
     * this is 0.
     */
    private var lock: Int = 0
    var storedString: String = ""

    /**
     * While false, each edge-drag move joins the text onto one line by replacing newlines with
     * spaces.
     */
    var updatedByUser: Boolean = false
    /**
     * Added to the measured text width to get maxWrap in onTouchEvent and in both edge listeners.
     */
    val wrapPadding: Int = 140
    /**
     * Opacity as a percentage from 0 to 100. It becomes an alpha byte through * 255 / 100, so 60
     * gives 153.
     */
    var elementAlpha: Int = 100
    var ACTION_UP: Boolean = true

    var thumbX: Float = 30f

    var currentPosition: Int = 1
    var tempFontData: Data? = null
    var tempIsGradientEnabled: Boolean = false
    var tempGradientResourceName: String = ""
    var tempColorName: String = ""
    var tempTextColor: Int = 0
    var tempTextCaseIndex: TextCaseType = textCaseIndex
    var tempTextData: String = ""
    var tempElementAlpha: Int = 100
    var tempLatterSpacing: Float = 0f
    var tempLineSpacing: Float = 0f
    var viewContainer: FrameLayout
    /**
     * Dashed center lines shown while a drag is snapped to the parent's middle.
     */
    var frameBaseline: FrameLayout? = null
    var mHViewBaseLine: View? = null
    var mVViewBaseLine: View? = null

    /**
     * The color passed to the last color setter, before alpha is applied; getTextColor returns
     * this value.
     */
    private var currentTextColor: Int = 0

    var scaleListener: LeftEdgeTouchListener? = null
    var scaleRightListener: RightEdgeTouchListener? = null

    /**
     * The value goes to TextView.letterSpacing, which is measured in ems. The overlay is redrawn
     * because the text width changes.
     */
    var latterSpacing: Float = 0f
        set(letterSpacing) {
            field = letterSpacing
            textViewArt!!.letterSpacing = field
            overlayView.invalidate()
            this.invalidate()
        }
    var multiTouchDetector: ScaleRotateHandler? = null
    /**
     * Passes the value as extra line spacing, then re-fits the container height through
     * refreshLayout.
     */
    var lineSpacing: Float = 0f
        set(lineSpacing) {
            field = lineSpacing
            textViewArt!!.setLineSpacing(lineSpacing, 0.0f)
            refreshLayout()
        }
    var x_cord: Int = 0
    var y_cord: Int = 0
    var mode: Mode = Mode.NONE

    /**
     * Changed only through setTypefaceInternal.
     */
    var typeFace: Typeface? = null
        private set
    /**
     * Cleared by setColorInternal, which also removes any shader from the paint.
     */
    var isGradientEnabled: Boolean = false
    var borderPaint: Paint? = null
    var mEventCallbackListener: TouchCallback? = null
    var textViewArt: PinchZoomTextView? = null
    private val overlayView: OverlayView
    var gestureDetector: GestureDetector? = null
    var iStickerOperation: TextCallback? = null
    var mAngle: Double = 0.0

    /**
     * When true, onZoomRotate measures scale and angle from startScale/startAng. When false, it
     * builds on the view's current values.
     */
    @JvmField var parentTouch: Boolean = false
    /**
     * Both edge listeners ignore every event unless this is true.
     */
    private var editEnabled: Boolean = false
    /**
     * Activity used for inflation and for display metrics.
     */
    var cntx: Activity

    @SuppressLint("ClickableViewAccessibility")
    constructor(
        activity: AppCompatActivity,
        viewContainer: FrameLayout,
        vViewBaseLine: VerticalDashView,
        hViewBaseLine: HorizontalDashView,
        width: Int,
        height: Int,
        textSize: Float
    ) : super(activity) {
        // Must be set before screenSizeInPixels is read a few lines below, because that getter
        // reads cntx.
        this.cntx = activity
        mode = Mode.NONE
        this.viewContainer = viewContainer
        this.mVViewBaseLine = vViewBaseLine
        this.mHViewBaseLine = hViewBaseLine
        this.size = screenSizeInPixels

        layGroup = this

        // If the container has not been laid out yet, its width and height are 0, so these start
        // at 0.
        this.basex = viewContainer.width / 2
        this.basey = viewContainer.height / 2

        this.pivx = viewContainer.width / 2
        this.pivy = viewContainer.height / 2

        val service = cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        mInflater = service as LayoutInflater
        // Attaching the inflated layout to this view is what lets the findViewById calls below
        // find tv_main and the edge buttons.
        mInflater.inflate(R.layout.layout_custom_text_art_view_x, this, true)
        // Gravity.CENTER centers the element in the FrameLayout container, so changing its width
        // grows or shrinks it evenly on both sides.
        val rlParams = FrameLayout.LayoutParams(width, height)
        rlParams.gravity = Gravity.CENTER
        layGroup!!.layoutParams = rlParams

        layBg = viewContainer
        val textView = findViewById<PinchZoomTextView>(R.id.tv_main)
        textViewArt = textView
        // Initial text is the app_name string resource until a caller sets other text.
        textViewArt!!.setText(com.talrivo.R.string.app_name)
        gravityIndex = 1

        textViewArt!!.isCursorVisible = false
        // Size is given in pixels, unlike the textSize property setter.
        textViewArt!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textViewArt!!.setTextColor(-0x1000000)
        // Kept in step with the text view so that getTextColor matches the color the view starts
        // with.
        currentTextColor = -0x1000000

        iv_left_edge = findViewById<View>(R.id.ivLeftEdge) as ImageButton
        iv_right_edge = findViewById<View>(R.id.ivRightEdge) as ImageButton
        layout_clip = findViewById<View>(R.id.layoutClip) as RelativeLayout
        layout_clip1 = findViewById<View>(R.id.layoutClip1) as RelativeLayout

        // Added at index 0 so the border is drawn below the text and handles, and sized to fill
        // this view. It stays GONE until edit mode is turned on.
        overlayView = OverlayView(this.cntx)
        addView(overlayView, 0, FrameLayout.LayoutParams(-1, -1))
        overlayView.visibility = GONE
        this.gestureDetector =
            GestureDetector(this.cntx, GestureListener())
        this.multiTouchDetector = ScaleRotateHandler(ZoomRotateListener())
        // Android delivers events to an OnTouchListener before onTouchEvent, and that listener can
        // consume them first.
        this.setOnTouchListener(TextArtTouchListener(this))

        this.gestureDetector = GestureDetector(this.context, GestureListener())
        this.scaleListener = LeftEdgeTouchListener()
        this.scaleRightListener = RightEdgeTouchListener()
        // onTouchEvent also calls these listeners directly when ACTION_DOWN lands on a handle, and
        // forwards later moves to them.
        iv_left_edge?.setOnTouchListener(this.scaleListener)
        iv_right_edge?.setOnTouchListener(this.scaleRightListener)
    }

    fun setScaleFirstTime(firstTime: Boolean) {
    }

    /**
     * INVISIBLE hides the border and handles but keeps their layout space. Any exception is
     * printed and ignored.
     */
    private fun setControlItemsHidden(isHidden: Boolean) {
        try {
            when (isHidden) {
                false -> {
                    overlayView.visibility = VISIBLE
                    iv_left_edge?.visibility = VISIBLE
                    iv_right_edge?.visibility = VISIBLE
                }

                true -> {
                    overlayView.visibility = INVISIBLE
                    iv_left_edge?.visibility = INVISIBLE
                    iv_right_edge?.visibility = INVISIBLE
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Turns on editEnabled as well, which the edge listeners need before they react.
     */
    fun showControls() {
        editEnabled = true
        editing = true
        iv_left_edge?.visibility = VISIBLE
        iv_right_edge?.visibility = VISIBLE
        overlayView.visibility = VISIBLE
    }

    /**
     * Queries the default display each time it is read.
     */
    val screenSizeInPixels: IntArray
        get() {
            val metrics = DisplayMetrics()
            cntx.windowManager.defaultDisplay.getMetrics(metrics)
            return intArrayOf(metrics.widthPixels, metrics.heightPixels)
        }

    /**
     * For true, showControls makes everything visible. For false, the controls become GONE,
     * layout_clip1's background is cleared and editEnabled is turned off, so the edge listeners
     * stop resizing.
     */
    fun setEditMode(editMode: Boolean) {
        this.editing = editMode
        setControlItemsHidden(!editMode)
        if (editMode) {
            showControls()
        } else {
            iv_left_edge?.visibility = GONE
            iv_right_edge?.visibility = GONE
            overlayView.visibility = GONE
            layout_clip1.background = null
            invalidate()
            editEnabled = false
            editing = false
        }

        invalidate()
    }

    /**
     * Unlike hideHandles, the border stays visible unless hideOverlay is true.
     */
    fun hideEdgeHandles(hideOverlay: Boolean) {
        iv_left_edge?.visibility = INVISIBLE
        iv_right_edge?.visibility = INVISIBLE
        if (hideOverlay) {
            overlayView.visibility = INVISIBLE
        }
    }

    /** Keeps the edge handles at a constant on-screen size by applying the inverse of the view scale. */
    fun updateHandleScale(newScale: Float) {
        val viewScale = 1.0f / newScale
        val scaleD = viewScale.toDouble()
        // Applied only when the inverse scale lies between 0.1 and 10, which means newScale lies
        // between 0.1 and 10. For example, newScale 2 gives handles scaled by 0.5, so they keep
        // their on-screen size.
        if (0.1 <= scaleD && scaleD <= 10.0) {
            if (iv_left_edge != null) {
                iv_left_edge!!.scaleX = viewScale
                iv_left_edge!!.scaleY = viewScale
            }
            if (iv_right_edge != null) {
                iv_right_edge!!.scaleX = viewScale
                iv_right_edge!!.scaleY = viewScale
            }
            if (iv_left_edge != null) {
                iv_left_edge!!.scaleX = viewScale
                iv_left_edge!!.scaleY = viewScale
            }
            if (iv_right_edge != null) {
                iv_right_edge!!.scaleX = viewScale
                iv_right_edge!!.scaleY = viewScale
            }
        }
        if (scaleD > 0.1 && scaleD < 0.05) {
            val scaleBig = (if (scaleD < 0.05 && scaleD > 0.03) {
                0.05f
            } else if (scaleD < 0.03 && scaleD > 0.01) {
                0.04f
            } else {
                0.03f
            }).toDouble()
            if (iv_left_edge != null) {
                iv_left_edge!!.scaleX = scaleBig.toFloat()
                iv_left_edge!!.scaleY = scaleBig.toFloat()
            }
            if (iv_right_edge != null) {
                iv_right_edge!!.scaleX = scaleBig.toFloat()
                iv_right_edge!!.scaleY = scaleBig.toFloat()
            }
        }
    }

    /**
     * Compares the raw touch point with the global visible rectangles of this view and both
     * handles, so a touch on a handle counts as inside. If an exception occurs, it returns false.
     */
    fun isTouchInside(event: MotionEvent): Boolean {
        var isTouchInside = false
        try {
            val canvasRect =
                Rect() // This Rect object will represent the canvas area inside the border.
            this.getGlobalVisibleRect(canvasRect)
            val leftEdgeRect = Rect()
            iv_left_edge?.getGlobalVisibleRect(leftEdgeRect)
            val rightEdgeRect = Rect()
            iv_right_edge?.getGlobalVisibleRect(rightEdgeRect)

            if (canvasRect.contains(event.rawX.toInt(), event.rawY.toInt()) ||
                (leftEdgeRect.contains(
                    event.rawX.toInt(),
                    event.rawY.toInt()
                ))
                ||
                (rightEdgeRect.contains(
                    event.rawX.toInt(),
                    event.rawY.toInt()
                ))
            ) {
                isTouchInside = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isTouchInside
    }

    fun measureMaxLineWidth() {
        val textView = textViewArt!!
        val viewTreeObserver = textView.viewTreeObserver
        val lineCount = textView.lineCount
        var maxLineWidth = 0f
        for (i in 0 until lineCount) {
            val lineStart = textView.layout.getLineStart(i)
            val lineEnd = textView.layout.getLineEnd(i)
            val line = textView.text.subSequence(lineStart, lineEnd)
            val lineWidth = textView.paint.measureText(
                line,
                0,
                line.length
            )
            if (lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    /**
     * Resizes the layout by the detector's factor only while the new size stays inside bounds
     * built from the dp minimums. At 320 dpi, minW is 400, so the width must stay above min(100,
     * 200) = 100 and below min(1080, 1200) = 1080. Outside those bounds nothing changes, but the
     * method still returns true.
     */
    override fun onScale(scaleDetector: ScaleGestureDetector): Boolean {
        val minW = (SELF_WIDTH_SIZE_DP * (context.resources.displayMetrics.densityDpi / 160f)).toInt()
        val minH =
            (SELF_HEIGHT_SIZE_DP * (context.resources.displayMetrics.densityDpi / 160f)).toInt()
        val scaleFactor = scaleDetector.scaleFactor
        val updatedViewWidth = (width * scaleFactor).toInt()
        val updatedViewHeight = (height * scaleFactor).toInt()
        if (updatedViewWidth > Math.min(100, minW / 2) && updatedViewHeight > Math.min(100, minH / 2) && updatedViewWidth < Math.min(
                1080,
                minW * 3
            ) && updatedViewHeight < Math.min(1080, minH * 3)
        ) {
            // A change of scaling direction resets the delta instead of scaling
            if (scaleDelta != 0f && Math.signum(scaleFactor) != Math.signum(scaleDelta)) {
                scaleDelta = 0f
            } else {
                // The stored scale is clamped to the range 1 to 4: scale 3 times factor 1.5 gives
                // 4.5, which becomes 4.
                var newScale = scale * scaleFactor
                scale = newScale
                if (newScale > 4f) {
                    newScale = 4f
                }
                scale = if (1f < newScale) newScale else 1f
                scaleDelta = scaleFactor
            }
            // The cast requires the parent to use FrameLayout.LayoutParams.
            val viewParams: FrameLayout.LayoutParams =
                layoutParams as FrameLayout.LayoutParams
            viewParams.height = updatedViewHeight
            viewParams.width = updatedViewWidth
            setLayoutParams(viewParams)
            AppConstants.isReady = true
        }
        return true
    }

    override fun onScaleBegin(scaleDetector: ScaleGestureDetector): Boolean {
        return true
    }

    override fun onScaleEnd(scaleDetector: ScaleGestureDetector) {
    }

    /**
     * onTouchOutside is called from onTouchEvent when a different element is selected.
     * onTapOutside is called from a confirmed single tap that did not select this element.
     */
    interface TouchCallback {
        fun onTouchOutside(event: MotionEvent?)
        fun onTapOutside(event: MotionEvent?)
    }

    fun setBaseLineDetected(isDetected: Boolean) {
    }

    fun setXBaseLineDetected(isDetected: Boolean) {
        xBaseLineDetected = isDetected
    }

    fun setYBaseLineDetected(isDetected: Boolean) {
        yBaseLineDetected = isDetected
    }

    /**
     * Hides the border and both handles together; it is used while dragging or rotating.
     */
    fun hideHandles() {
        overlayView.visibility = INVISIBLE
        iv_left_edge?.visibility = INVISIBLE
        iv_right_edge?.visibility = INVISIBLE
    }

    /**
     * Hides the center lines first, so they never stay visible after a gesture ends.
     */
    fun showEditHandles() {
        hideBaseLines()
        overlayView.visibility = VISIBLE
        iv_left_edge?.visibility = VISIBLE
        iv_right_edge?.visibility = VISIBLE
    }

    fun hideBaseLines() {
        mVViewBaseLine?.visibility = GONE
        mHViewBaseLine?.visibility = GONE
    }

    /**
     * Reapplies the text view's current colors with the new alpha. 50 gives 12750 / 100 = 127
     * through integer division.
     */
    fun applyElementAlpha(opacity: Int) {
        this.elementAlpha = opacity
        textViewArt!!.setTextColor(
            textViewArt!!.textColors.withAlpha(
                (opacity * 255) / 100
            )
        )
        AppConstants.isReady = true
    }

    /**
     * The typeface is first reset to the default normal style and then set to tf. refreshLayout
     * runs now and again 100 ms later, because the text view's height, which sets the container
     * height, changes only after its next layout pass.
     */
    fun setTypefaceInternal(
        tf: Typeface?,
        applyTypefaceMain: Boolean = false
    ) {
        this.typeFace = tf
        textViewArt!!.setTypeface(null, Typeface.NORMAL)
        textViewArt!!.setTypeface(tf)
        refreshLayout()
        Handler().postDelayed({ refreshLayout() }, 100)
        if (applyTypefaceMain) {
            AppConstants.isReady = true
        }
    }

    /** Moves the view with the finger and snaps it to the parent's center lines when close to them. */
    fun dragAndSnap(view: View, event: MotionEvent) {
        // Snapping is measured against the middle of the given view (the parent in onTouchEvent),
        // while x and y are this view's position in the parent.
        val baseLineX = view.width / 2
        val x = x
        val textViewX = (width / 2)
        // The finger offset since touchStartX is added to x. For example, with a parent 1080 wide,
        // baseLineX is 540; with this view 300 wide, textViewX is 150. A new x of 385 puts the
        // center at 535, which is within 10 px, so x snaps to 390.
        val newPoint = x + (if (xBaseLineDetected) 2 * (event.rawX - touchStartX) else event.rawX - touchStartX)
        val newX = newPoint + textViewX
        if (newX > baseLineX - 10 && newX < baseLineX + 10) {
            mVViewBaseLine?.visibility = VISIBLE
            this.x = (baseLineX - textViewX).toFloat()
            this.xBaseLineDetected = true
        } else {
            mVViewBaseLine?.visibility = GONE
            this.x = newPoint
            this.xBaseLineDetected = false
        }
        val baseLineY = view.height / 2
        val textViewY = (height / 2)
        // Works the same way vertically, using the parent's height, this view's height and the
        // horizontal center line.
        val y =
            y + (if (yBaseLineDetected) 2 * (event.rawY - touchStartY) else event.rawY - touchStartY)
        val newY = y + textViewY
        if (newY > baseLineY - 10 && newY < baseLineY + 10) {
            mHViewBaseLine?.visibility = VISIBLE
            this.y = (baseLineY - textViewY).toFloat()
            this.yBaseLineDetected = true
        } else {
            mHViewBaseLine?.visibility = GONE
            this.y = y
            this.yBaseLineDetected = false
        }
        // The start point moves forward here only when the view did not snap. onTouchEvent's
        // ACTION_MOVE still sets touchStartX/Y again after this returns.
        if (!xBaseLineDetected) {
            touchStartX = event.rawX
        }
        if (!yBaseLineDetected) {
            touchStartY = event.rawY
        }
    }

    /** Measures the longest line and updates the minimum wrap widths from the "W" and "I" glyphs. */
    fun measureTextBounds(): Float {
        // Splits on newlines and keeps the longest piece according to LengthComparator. Empty text
        // splits into one empty string, which measures 0.
        val lines = textViewArt!!.text.toString().split("\n").toTypedArray()
        val validList = Arrays.stream(lines).max(
            Comparator
                .comparingInt(LengthComparator())
        ).orElse(null)

        with(this.textViewArt!!) {
            val widthW = Math.round(
                paint.measureText(
                    "W",
                    0, "W".length
                )
            )
            // 13 * 2 dp of padding plus the glyph width. At density 3, that is 78 px plus a 40 px
            // "W", giving 118.
            minWrap = Math.round(dpToPx(13f * 2)) + widthW
        }
        with(this.textViewArt!!) {
            val widthI = Math.round(
                paint.measureText(
                    "I",
                    0, "I".length
                )
            )
            minWrapI = Math.round(dpToPx(13f * 2)) + widthI
        }
        with(this.textViewArt!!) {
            // Stored in the companion's textWidth, which every TextArtView instance shares.
            textWidth = paint.measureText(
                validList,
                0,
                validList!!.length
            )
        }
        return textWidth
    }

    /**
     * Measures again on every call, so minWrap, minWrapI and the shared textWidth are refreshed as
     * a side effect.
     */
    fun getTextWidth(): Float {
        val text = textViewArt!!.text.toString()
        measureTextBounds()
        return if (textViewArt != null) {
            textWidth
        } else {
            0f
        }
    }

    /**
     * Every touch on the view enters here, whether or not edit mode is on.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val selectedType = AppConstants.selectedElementType
        // When another kind of element is selected, or more than two fingers are down, this
        // element only passes inside touches to gestureDetector, and only while lock is 0.
        // Otherwise it returns false so the event can go elsewhere.
        if (selectedType !== ElementType.NONE && selectedType !== ElementType.TEXT || event.pointerCount > 2) {
            if (lock == 0) {
                // Runs when a different element, identified by a view id other than this one, is
                // currently selected.
                if (mEventCallbackListener != null && AppConstants.selectedIndex != -1
                    && id != AppConstants.selectedIndex
                ) {
                    // Outside the view. Hide the edit border & controls.
                    mEventCallbackListener!!.onTouchOutside(event)
                }
                if (isTouchInside(event)) {
                    // Inside the view. Show the edit border & controls.
                    if (gestureDetector != null) {
                        gestureDetector!!.onTouchEvent(event)
                        return true
                    }
                }
            }
            return false
        }
        // maxWrap and the container height are recomputed before every event, so edge drags always
        // use the current text width.
        maxWrap = getTextWidth().toInt() + wrapPadding
        val layGroupParams =
            layGroup!!.layoutParams as FrameLayout.LayoutParams
        refreshLayout()
        val parentView = parent as View
        if (editing) {
            if (event.pointerCount == 1) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchStartX = event.rawX
                        touchStartY = event.rawY
                        // Measured from layGroup's margins. If the touch lands on a handle, that
                        // handle's listener then overwrites basex and basey with the raw point,
                        // which its own move handling uses.
                        basex = (event.rawX - layGroupParams.leftMargin).toInt()
                        basey = (event.rawY - layGroupParams.topMargin).toInt()
                        basew = layGroup!!.width
                        baseh = layGroup!!.height
                        val rectOuter =
                            Rect()
                        iv_right_edge?.getGlobalVisibleRect(rectOuter)
                        val rectInner =
                            Rect()
                        iv_left_edge?.getGlobalVisibleRect(rectInner)
                        // The right handle is tested first, then the left. A touch on neither
                        // starts a drag.
                        if (rectOuter.contains(
                                event.rawX.toInt(),
                                event.rawY.toInt()
                            )
                        ) {
                            if (iv_right_edge != null) {
                                scaleRightListener!!.onTouch(iv_right_edge!!, event)
                                mode =
                                    Mode.RIGHT_WRAP
                            }
                        } else if (rectInner.contains(
                                event.rawX.toInt(),
                                event.rawY.toInt()
                            )
                        ) {
                            if (iv_left_edge != null) {
                                scaleListener!!.onTouch(iv_left_edge!!, event)
                                mode =
                                    Mode.LEFT_WRAP
                            }
                        } else {
                            mode =
                                Mode.DRAG
                        }
                    }

                    // The angle and distance values computed next are not read by the drag or wrap
                    // branches that follow.
                    MotionEvent.ACTION_MOVE -> {
                        val x = event.rawX.toInt()
                        val y = event.rawY.toInt()
                        var currentAngle = Math.toDegrees(
                            atan2(
                                (y - basey).toDouble(),
                                (x - basex).toDouble()
                            )
                        ).toFloat()
                        if (currentAngle < 0) {
                            currentAngle += 360f
                        }
                        val delX = x - basex
                        val rotatedDelX = if (rotation >= 90f && rotation <= 270f) x - basex else basex - x
                        val delY = y - basey
                        val rotatedDelY = if (rotation >= 90f && rotation <= 270f) y - basey else basey - y
                        var distInit =
                            sqrt((delY * delY + delX * delX).toDouble())
                        var cosOfDiffAngles = cos(
                            Math.toRadians(
                                (currentAngle - layGroup!!.rotation).toDouble()
                            )
                        )
                        if (rotation == 270f || rotation == 90f) {
                            distInit =
                                sqrt((rotatedDelY * rotatedDelY + rotatedDelX * rotatedDelX).toDouble())
                            cosOfDiffAngles = cos(
                                Math.toRadians(
                                    (currentAngle - layGroup!!.rotation).toDouble()
                                )
                            )
                        }
                        val inverseScale = 1 / scaleX
                        val scaledWidth = if (inverseScale == 1f) 2f else 2 * inverseScale
                        val scaledHeight = if (inverseScale == 1f) 2f else inverseScale * 2

                        // Dragging hides the handles and moves the view relative to the parent's
                        // center lines.
                        if (mode == Mode.DRAG) {
                            hideHandles()
                            dragAndSnap(parentView, event)
                        }

                        if (mode == Mode.LEFT_WRAP && iv_left_edge != null) {
                            scaleListener!!.onTouch(iv_left_edge!!, event)
                        }
                        if (mode == Mode.RIGHT_WRAP && iv_right_edge != null) {
                            scaleRightListener!!.onTouch(iv_right_edge!!, event)
                        }

                        // Resetting the start point after each move makes the next drag step
                        // relative to this event.
                        touchStartX = event.rawX
                        touchStartY = event.rawY
                        requestLayout()
                        AppConstants.isReady = true
                    }

                    // The last event also goes to the active edge listener, and the center lines
                    // are cleared.
                    MotionEvent.ACTION_UP -> {
                        showEditHandles()
                        val visibleRect = Rect()
                        this.getGlobalVisibleRect(visibleRect)
                        if (mode == Mode.LEFT_WRAP && iv_left_edge != null) {
                            scaleListener!!.onTouch(iv_left_edge!!, event)
                        }
                        if (mode == Mode.RIGHT_WRAP && iv_right_edge != null) {
                            scaleRightListener!!.onTouch(iv_right_edge!!, event)
                        }
                        hideBaseLines()
                        // The end of a drag is reported with this element's mTag through
                        // onColorChosen.
                        if (mode == Mode.DRAG) {
                            if (iStickerOperation != null) {
                                iStickerOperation!!.onColorChosen(mTag)
                            }
                        }
                        mode = Mode.NONE
                        parentTouch = false
                    }

                    else -> {
                    }
                }
            }
            // In edit mode, two-finger events go only to ScaleRotateHandler, which drives
            // ZoomRotateListener.
            if (event.pointerCount == 2 && gestureDetector != null) {
                multiTouchDetector!!.onTouchEvent(this, event)
                return true
            }
        }
        // Any remaining touch inside the view feeds gestureDetector for taps and double taps. The
        // method always returns true here, so the view consumes the event.
        if (isTouchInside(event)) {
            if (gestureDetector != null) {
                gestureDetector!!.onTouchEvent(event)
            }
        }
        return true
    }

    /** Recomputes the wrap limit and fits the container height to the text. */
    fun refreshLayout() {
        // Adds 130 to the measured text width.
        this.maxWrap = getTextWidth().toInt() + 130
        val LayGroupParams =
            layGroup!!.layoutParams as FrameLayout.LayoutParams
        // Height is 26 dp plus the text view's last laid-out height. At density 2.625 with a 120
        // px text view, that is round(68.25 + 120) = 188.
        LayGroupParams.height = Math.round(dpToPx(13f * 2) + this.textViewArt!!.height.toFloat())

        this.layGroup!!.setLayoutParams(LayGroupParams)
        this.requestLayout()
        this.invalidate()
    }

    val paint: TextPaint
        get() = textViewArt!!.paint

    /**
     * The getter never returns null. The setter replaces the text without calling refreshLayout,
     * unlike setTextInternal.
     */
    var text: String?
        get() = textViewArt!!.text.toString()
        set(value) {
            textViewArt!!.setText(value)
        }

    /**
     * The getter returns pixels. The setter goes through TextView.setTextSize(float), which reads
     * its value in sp.
     */
    var textSize: Float
        get() = textViewArt!!.textSize
        set(value) {
            textViewArt!!.textSize = value
        }

    fun getTextColor(): Int {
        return currentTextColor
    }

    /**
     * Clearing the shader removes any gradient so the solid color shows. The second setTextColor
     * applies elementAlpha on top of the new color.
     */
    fun setTextColor(textColor: Int) {
        this.currentTextColor = textColor
        textViewArt!!.paint.shader = null
        textViewArt!!.setTextColor(textColor)
        textViewArt!!.setTextColor(
            textViewArt!!.textColors
                .withAlpha(
                    (this.elementAlpha * 255) / 100
                )
        )
    }

    fun getTextGravityIndex(): Int {
        return gravityIndex
    }

    /**
     * Values other than 0, 1 and 2 are stored but leave the text view's gravity unchanged.
     */
    fun setTextGravityIndex(gravityIndex: Int) {
        this.gravityIndex = gravityIndex
        when (gravityIndex) {
            0 -> textViewArt!!.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            1 -> textViewArt!!.gravity = Gravity.CENTER
            2 -> textViewArt!!.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }
    }

    /**
     * Rewrites the current text in the chosen case. Each case branch calls setTextInternal, which
     * already sets AppConstants.isReady, so applyTextCase matters only for the types that fall
     * through to else.
     */
    fun setTextCase(currentTextCaseIndex: TextCaseType, applyTextCase: Boolean = false) {
        textCaseIndex = currentTextCaseIndex
        when (currentTextCaseIndex) {
            TextCaseType.NONE -> {
                // Sentence case: "hELLO world" becomes "Hello world". Empty text makes substring
                // throw; the exception is printed and the text stays as it was.
                val currentText = text!!
                try {
                    // Sentence case: only the first character upper-cased
                    val lower = currentText.lowercase(Locale.getDefault())
                    val first = lower.substring(0, 1).uppercase(Locale.getDefault())
                    setTextInternal(first + lower.substring(1))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            TextCaseType.LOWER_CASE -> {
                val currentText = text!!
                try {
                    setTextInternal(currentText.lowercase(Locale.getDefault()))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            TextCaseType.TITLE_CASE -> {
                val currentText = text
                val titleText: String?
                if (currentText == null) {
                    titleText = null
                } else {
                    // Capitalizes the first letter of each word and lower-cases the rest
                    val builder = StringBuilder(currentText)
                    val length = builder.length
                    var capitalizeNext = true
                    for (i in 0 until length) {
                        val ch = builder[i]
                        if (capitalizeNext) {
                            if (!Character.isWhitespace(ch)) {
                                builder.setCharAt(i, Character.toTitleCase(ch))
                                capitalizeNext = false
                            }
                        } else if (Character.isWhitespace(ch) || Character.isWhitespace(ch) || ch == '.'
                            || ch == '!' || ch == '?'
                        ) {
                            capitalizeNext = true
                        } else {
                            builder.setCharAt(i, Character.toLowerCase(ch))
                        }
                    }
                    titleText = builder.toString()
                }
                setTextInternal(titleText)
            }

            TextCaseType.UPPER_CASE -> {
                val currentText = text!!
                try {
                    setTextInternal(currentText.uppercase(Locale.getDefault()))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            else -> {}
        }
        if (applyTextCase) {
            AppConstants.isReady = true
        }
    }

    /**
     * Does nothing if the text view is missing. refreshLayout runs now and again 10 ms later,
     * after the text view has laid out the new text.
     */
    fun setTextInternal(textInternal: String?) {
        val textView = textViewArt
        if (textView != null) {
            textView.text = textInternal
            refreshLayout()
            Handler().postDelayed({ refreshLayout() }, 10)
            AppConstants.isReady = true
        }
    }

    /**
     * Switches to a solid color. It records the color and its resource name, disables the gradient
     * flag, and keeps the current elementAlpha.
     */
    fun setColorInternal(
        textColor: Int, colorResourceName: String,
        applyColor: Boolean = false
    ) {
        this.currentTextColor = textColor
        this.isGradientEnabled = false
        this.colorName = colorResourceName
        textViewArt!!.paint.shader = null
        textViewArt!!.setTextColor(textColor)
        textViewArt!!.setTextColor(
            textViewArt!!.textColors
                .withAlpha(
                    (this.elementAlpha * 255) / 100
                )
        )

        if (applyColor) {
            AppConstants.isReady = true
        }
    }

    fun setColorForSticker(thumbX: Float) {
        this.thumbX = thumbX
        invalidate()
    }

    fun setEditEnabled(editEnabled: Boolean) {
        this.editEnabled = editEnabled
    }

    fun setEventCallbackListener(listener: TouchCallback?) {
        this.mEventCallbackListener = listener
    }

    fun setLock(lock: Int) {
        this.lock = lock
    }

    fun setOnSelectListener(listener: TextCallback?) {
        this.iStickerOperation = listener
    }

    fun setParentTouch(parentTouch: Boolean) {
        this.parentTouch = parentTouch
    }

    /**
     * Draws the editing border: a rounded rectangle running from the center of the left handle to
     * the center of the right handle, and from the top to the bottom of layout_clip1.
     */
    inner class OverlayView(activity: Activity) : View(activity) {
        val edgeRect: RectF = RectF()
        val strokePaint: Paint = Paint()


        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            try {
                // shr 1 halves the handle width, so a handle at left 0 with width 48 puts the
                // border's left edge at 24.
                if (iv_left_edge != null) edgeRect.left =
                    (iv_left_edge!!.left + (iv_left_edge!!.width shr 1)).toFloat()
                if (iv_right_edge != null) edgeRect.right =
                    (iv_right_edge!!.right - (iv_right_edge!!.width shr 1)).toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            strokePaint.setAntiAlias(true)
            strokePaint.setDither(true)

            // Stroke width compensates for the text view's scale
            val pxValue: Float = (if (this@TextArtView.scaleX >= 1.0f) {
                dpToPx(1f * 2) / this@TextArtView.scaleX
            } else {
                val s: Float = 1 / this@TextArtView.scaleX
                (s * dpToPx(1f * 2))
            })

            edgeRect.top = layout_clip1.top.toFloat()
            edgeRect.bottom = layout_clip1.bottom.toFloat()

            strokePaint.setStrokeWidth(pxValue)
            strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.purple_200))
            strokePaint.setStyle(Paint.Style.STROKE)

            // The corner radius equals the stroke width.
            canvas.drawRoundRect(edgeRect, pxValue, pxValue, strokePaint)
        }
    }

    /**
     * Gets its events from onTouchEvent only while the touch is inside the view.
     */
    inner class GestureListener :
        GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            // A double tap in edit mode asks iStickerOperation to edit this element's text, unless
            // parentTouch is set.
            if (editing && !parentTouch && iStickerOperation != null) {
                iStickerOperation!!.onTextEdited(mTag)
            }
            hideBaseLines()
            return false
        }

        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            // The first tap on an element that is not being edited selects it.
            // AppConstants.selectedIndex records its id, which onTouchEvent later compares to
            // decide whether a touch belongs to another element.
            if (!editing && isTouchInside(event)) {
                editing = true
                setEditEnabled(true)
                this@TextArtView.mSelectedTag = tag.toString()
                AppConstants.selectedIndex = id
                if (iStickerOperation != null) {
                    iStickerOperation!!.onFontChosen(mTag)
                }
                return true
            }
            if (mEventCallbackListener != null) {
                mEventCallbackListener!!.onTapOutside(event)
                return false
            }
            return true
        }
    }

    /**
     * onTouchEvent's ACTION_DOWN sets DRAG, LEFT_WRAP or RIGHT_WRAP, ACTION_UP sets NONE, and
     * onRotateBegin sets ZOOM.
     */
    enum class Mode {
        NONE, DRAG, SCALE, LEFT_WRAP, RIGHT_WRAP, ZOOM
    }

    /**
     * The span vector captured in onRotateBegin is the reference against which later angle changes
     * are measured.
     */
    inner class ZoomRotateListener : ScaleRotateHandler.TwoFingerListener() {
        private val mInitialRotateVec =
            Vector2D()

        override fun onZoomBegin(view: View, detector: ScaleRotateHandler) {
            showEditHandles()
            setParentTouch(false)
        }

        override fun onRotateBegin(view: View, detector: ScaleRotateHandler) {
            mInitialRotateVec.set(detector.currentSpanVector)
            startAng = view.getRotation().toDouble()
            startScale = view.scaleX.toDouble()
            hideHandles()
            mode = Mode.ZOOM
        }

        /**
         * The new scale is clamped to at most maximumScale and at least minimumScale: 2 × 1.5 = 3
         * stays 3, 6 becomes 5, and 0.2 becomes 0.3.
         */
        override fun onZoomRotate(view: View, detector: ScaleRotateHandler) {
            val detectorScale = detector.getScaleFactor()
            val angle =
                Vector2D.getAngle(mInitialRotateVec, detector.currentSpanVector)
            val newScale: Float
            val localMinimumScale = this@TextArtView.minimumScale
            var localMaximumScale = this@TextArtView.maximumScale
            val lineCount: Int = this@TextArtView.textViewArt!!.lineCount
            if (this@TextArtView.parentTouch) {
                newScale = (this@TextArtView.startScale * detectorScale).toFloat()
            } else {
                newScale = detectorScale * view.scaleX
            }
            scale = newScale
            if (localMaximumScale > newScale) {
                localMaximumScale = newScale
            }
            scale = if (localMinimumScale < localMaximumScale) localMaximumScale else localMinimumScale
            // Scaling is applied only while the scaled height stays above 60 px for one line, or
            // 35 px per line otherwise. A 100 px view at scale 0.5 gives 50, so shrinking stops
            // there.
            if (view.height.toFloat() * scale > if (lineCount == 1) 60f else (lineCount * 35).toFloat()) {
                view.scaleX = scale
                view.scaleY = scale
                this@TextArtView.updateHandleScale(scale)
                overlayView.invalidate()
                requestLayout()
                invalidate()
            }
            var newAngle: Float
            if (this@TextArtView.parentTouch) {
                newAngle = (this@TextArtView.startAngle() + angle).toFloat()
            } else {
                newAngle = this@TextArtView.rotation + angle
            }
            // The angle is first folded into the range -180 to 180 and then moved into 0 to 360,
            // so the snap checks below see one range.
            if (newAngle > 180f) {
                newAngle -= 360f
            } else if (newAngle < -180f) {
                newAngle += 360f
            }
            if (newAngle < 0) {
                newAngle += 360f
            }
            // Snap to the nearest multiple of 45 degrees when within a few degrees of it
            if (newAngle < 4f || newAngle > 356f) {
                newAngle = 0f
            } else if (newAngle > 41f && newAngle < 49f) {
                newAngle = 45f
            } else if (newAngle > 86f && newAngle < 94f) {
                newAngle = 90f
            } else if (newAngle > 131f && newAngle < 139f) {
                newAngle = 135f
            } else if (newAngle > 176f && newAngle < 184f) {
                newAngle = 180f
            } else if (newAngle > 221f && newAngle < 229f) {
                newAngle = 225f
            } else if (newAngle > 266f && newAngle < 274f) {
                newAngle = 270f
            } else if (newAngle > 311f && newAngle < 319f) {
                newAngle = 315f
            }
            if (java.lang.Float.isNaN(newAngle)) {
                return
            }
            // Zero duration applies the rotation at once. A NaN angle returns early and leaves the
            // rotation unchanged.
            this@TextArtView.animate().rotation(newAngle).setDuration(0).start()
        }
    }

    private fun startAngle(): Double {
        return startAng
    }

    /**
     * Widens or narrows the element by dragging its right handle. The method always returns false,
     * so the handle does not consume the touch.
     */
    inner class RightEdgeTouchListener : View.OnTouchListener {

        @SuppressLint("NewApi")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (editEnabled) {
                refreshLayout()
                this@TextArtView.maxWrap =
                    this@TextArtView.getTextWidth().toInt() + this@TextArtView.wrapPadding
                val x = event.rawX.toInt()
                val y = event.rawY.toInt()

                val parent = this@TextArtView.parent
                // The cast requires the parent to be a FrameLayout.
                this@TextArtView.layBg = parent as FrameLayout
                val lParent = this@TextArtView.layGroup!!.layoutParams as FrameLayout.LayoutParams

                val action = event.action
                when (action) {
                    // basex and basey are set only on ACTION_DOWN, so each move measures the total
                    // displacement since the drag began.
                    MotionEvent.ACTION_DOWN -> {
                        this@TextArtView.basex = x
                        this@TextArtView.basey = y
                        this@TextArtView.basew = this@TextArtView.layGroup!!.getWidth()
                        this@TextArtView.baseh = this@TextArtView.layGroup!!.getHeight()
                        this@TextArtView.margl = lParent.leftMargin.toFloat()
                        this@TextArtView.margr = lParent.rightMargin.toFloat()
                        this@TextArtView.margt = lParent.topMargin.toFloat()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (iv_right_edge != null) {
                            setEdgeButtonVisible(this@TextArtView, iv_right_edge!!)
                        }
                        if (!this@TextArtView.updatedByUser) {
                            val res = text!!.replace("\n".toRegex(), " ")
                            this@TextArtView.text = res
                        }
                        // The displacement is projected onto the view's rotated horizontal axis as
                        // distance × cos(angle − rotation). A vertical drag on an unrotated view
                        // therefore changes nothing.
                        val angle = Math.toDegrees(
                            atan2(
                                (y - basey).toDouble(),
                                (x - basex).toDouble()
                            )
                        )
                            .toFloat()

                        var newAngle = angle
                        if (newAngle < 0) {
                            newAngle += 360f
                        }

                        val delx = x - basex
                        val dely = y - basey
                        val delySquare = dely * dely
                        val distance =
                            sqrt((delx * delx + delySquare).toDouble())
                        val scaledDelx = (cos(
                            Math.toRadians(
                                (newAngle - this@TextArtView.layGroup!!.getRotation()).toDouble()
                            )
                        ) * distance).toInt()
                        val distanceY =
                            sqrt((scaledDelx * scaledDelx + delySquare).toDouble())
                        val angleD = sin(
                            Math.toRadians(
                                (newAngle - this@TextArtView.layGroup!!.getRotation()).toDouble()
                            )
                        )
                        // Doubled because the centered view grows on both sides. With basew 400
                        // and a 50 px drag to the right at rotation 0, the width becomes 500.
                        val width = basew + scaledDelx * 2

                        val heightD = (lParent.height - baseh) / 2
                        val maxLimit = this@TextArtView.maxWrap
                        val minLimit = this@TextArtView.minWrap + 1
                        // A width below 0 becomes minWrap and one above maxWrap becomes maxWrap. A
                        // width from 0 up to minWrap, or exactly maxWrap, leaves the current width
                        // unchanged.
                        if (width >= maxLimit || minLimit > width) {
                            if (width < 0) {
                                lParent.width = this@TextArtView.minWrap
                            }
                            if (width > maxLimit) {
                                lParent.width = maxLimit
                            }
                        } else {
                            lParent.width = width
                        }
                        this@TextArtView.layGroup!!.setLayoutParams(lParent)
                    }

                    MotionEvent.ACTION_UP -> {
                        showEditHandles()
                        measureMaxLineWidth()
                    }

                    else -> {}
                }
                this@TextArtView.layGroup!!.invalidate()
            }
            return false
        }
    }

    /**
     * Mirrors RightEdgeTouchListener but measures base minus current point, so dragging left
     * widens the element.
     */
    inner class LeftEdgeTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (editEnabled) {
                refreshLayout()
                maxWrap = getTextWidth().toInt() + wrapPadding
                val x = event.rawX.toInt()
                val y = event.rawY.toInt()

                val parent = this@TextArtView.parent
                layBg = parent as FrameLayout
                val lParent = layGroup!!.layoutParams as FrameLayout.LayoutParams

                val action = event.action
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        val lox = layGroup!!.getX()
                        val loy = layGroup!!.getY()
                        basex = x
                        basey = y
                        basew = layGroup!!.width
                        baseh = layGroup!!.height
                        margl = lParent.leftMargin.toFloat()
                        margr = lParent.rightMargin.toFloat()
                        margt = lParent.topMargin.toFloat()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (iv_left_edge != null) {
                            setEdgeButtonVisible(this@TextArtView, iv_left_edge!!)
                        }
                        if (!updatedByUser) {
                            val res = text!!.replace("\n".toRegex(), " ")
                            text = res
                        }
                        val angle = Math.toDegrees(
                            atan2(
                                (basey - y).toDouble(),
                                (basex - x).toDouble()
                            )
                        )
                            .toFloat()

                        var newAngle = angle
                        if (newAngle < 0) {
                            newAngle += 360f
                        }
                        // For example, a 30 px drag to the left at rotation 0 gives delx 30 and
                        // angle 0, so the width becomes basew + 60.
                        val delx = basex - x
                        val dely = basey - y
                        val delySquare = dely * dely
                        val distance = sqrt((delx * delx + delySquare).toDouble())
                        val scaledDelx = (cos(
                            Math.toRadians(
                                (newAngle - layGroup!!.getRotation()).toDouble()
                            )
                        ) * distance).toInt()
                        val distanceY = sqrt((scaledDelx * scaledDelx + delySquare).toDouble())
                        val angleD = sin(
                            Math.toRadians(
                                (newAngle - this@TextArtView.layGroup!!.getRotation()).toDouble()
                            )
                        )
                        val width = basew + scaledDelx * 2

                        val heightD = (lParent.height - baseh) / 2
                        val maxLimit = maxWrap
                        val minLimit = minWrap + 1
                        // Uses the same clamping rules as the right handle, with minWrap and
                        // maxWrap as limits.
                        if (width >= maxLimit || minLimit > width) {
                            if (width < 0) {
                                lParent.width = minWrap
                            }
                            if (width > maxLimit) {
                                lParent.width = this@TextArtView.maxWrap
                            }
                        } else {
                            lParent.width = width
                        }
                        layGroup!!.setLayoutParams(lParent)
                    }

                    MotionEvent.ACTION_UP -> {
                        showEditHandles()
                        measureMaxLineWidth()
                    }

                    else -> {}
                }
                layGroup!!.invalidate()
            }
            return false
        }
    }

    companion object {
        /**
         * A single value shared by all instances; measureTextBounds writes it and getTextWidth
         * reads it.
         */
        private var textWidth: Float = 0f

        @JvmStatic
        fun dpToPx(dp: Float): Float {
            return (dp * Resources.getSystem().getDisplayMetrics().density)
        }

        @JvmStatic
        fun refreshText(view: TextArtView) = view.refreshLayout()

        /** Shows only the given edge button; the other one becomes invisible. */
        @JvmStatic
        fun setEdgeButtonVisible(view: TextArtView, button: ImageButton) {
            if (view.iv_left_edge != null) {
                view.iv_left_edge!!.visibility =
                    if (button === view.iv_left_edge) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
            }
            if (view.iv_right_edge != null) {
                view.iv_right_edge!!.visibility =
                    if (button !== view.iv_right_edge) View.INVISIBLE else View.VISIBLE
            }
        }
    }

    // The names TextArtTouchListener uses for the members above.
    val callbackListener: TouchCallback? get() = mEventCallbackListener
    val stickerOperation: TextCallback? get() = iStickerOperation
    val stickerTag: String get() = mTag
    val ivLeftEdge: ImageButton? get() = iv_left_edge
    val ivRightEdge: ImageButton? get() = iv_right_edge
    val leftEdgeListener: LeftEdgeTouchListener? get() = scaleListener
    val rightEdgeListener: RightEdgeTouchListener? get() = scaleRightListener
    /**
     * baseX, baseY, baseWidth and baseHeight read and write the same fields as basex, basey, basew
     * and baseh, so a change through either name is seen by both.
     */
    var baseX: Int
        get() = basex
        set(value) {
            basex = value
        }
    var baseY: Int
        get() = basey
        set(value) {
            basey = value
        }
    var baseWidth: Int
        get() = basew
        set(value) {
            basew = value
        }
    var baseHeight: Int
        get() = baseh
        set(value) {
            baseh = value
        }
    /**
     * Separate fields, not linked to margl, margr or margt.
     */
    var marginLeft: Int = 0
    var marginRight: Int = 0
    var marginTop: Int = 0

    fun setClick(currentClick: Boolean) {

    }

    fun setEditEnable(editEnabledC: Boolean) {

    }

    fun setTouchEnabled(t: Boolean) {

    }
}
