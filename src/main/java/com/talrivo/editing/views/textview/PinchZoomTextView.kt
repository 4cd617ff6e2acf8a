/*
 * A text view for an editor that carries the style fields of one text item and applies case,
 * gravity, line spacing and an outline to itself. Its init block runs initPaints, which turns off
 * clipping in ancestor layouts, sets up paints and then calls setupView to build a tap detector
 * whose confirmed single tap switches on editEnabled. Case changes go through setTextCaseType and
 * its helpers, which rewrite the text currently shown, so each change works on the result of the
 * one before. Drawing adds a stroke pass before the normal pass when outlineEnabled is set, and
 * measuring never limits the height.
 */
package com.talrivo.editing.views.textview

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.talrivo.R
import java.util.Locale

open class PinchZoomTextView(context: Context, set: AttributeSet?) :


    AppCompatTextView(context, set) {

    private var fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var blueFillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var yellowPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var redPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Mode bits 0 are MeasureSpec.UNSPECIFIED with size 0; onMeasure passes this in place of the
     * parent's height spec.
     */
    private val measureSpec: Int = View.MeasureSpec.makeMeasureSpec(0, 0)
    /**
     * Set true by a confirmed single tap in setupView; double taps are acted on only while it is
     * true.
     */
    var editEnabled: Boolean = false
    var horizontalBaseLine: View? = null
    var verticalBaseLine: View? = null
    var mLineHeight: Float = 0f
    var mLetterSpacing: Float = 0f
    var state: State? = null
    var bitmapPaint: Paint? = null
    var mIsShadowEnabled: Boolean = false
    var outlineEnabled: Boolean = false
    var flipX: Int = 0
    var flipY: Int = 0
    /**
     * Last code passed to setTextGravity (0 start, 1 center, 2 end, other values center); writing
     * this field directly does not change the gravity.
     */
    var mTextGravity: Int = 1
    var mFontName: String = ""
    var mTextColor: String = ""
    var mTextHexCode: Int = Color.BLACK
    var gradientResourceName: String = ""
    var mCaseType: TextCaseType = TextCaseType.DEFAULT

    var mShadowRadius: Float = 10.0f
    var mShadowDX: Float = 2.0f
    var mShadowDY: Float = 2.0f
    var mShadowColorName: String = "#000000"
    var mShadowColor: Int = Color.BLACK
    var mShadowAlpha: Int = 255
    var mOutlineColor: String = ""
    var mOutlineColorCode: Int = Color.BLACK
    var mOutlineWidth: Float = 5.0f


    enum class State {
        NONE,
        DRAG,
        DRAG_LEFT_EDGE,
        DRAG_RIGHT_EDGE,
        ZOOM
    }

    /**
     * Reads the horizontal translation entry of the view's transform matrix; getCurrentY reads the
     * vertical one the same way.
     */
    private fun getCurrentX(): Float {
        val values = FloatArray(9)
        matrix.getValues(values)
        return values[Matrix.MTRANS_X]
    }

    private fun getCurrentY(): Float {
        val values = FloatArray(9)
        matrix.getValues(values)
        return values[Matrix.MTRANS_Y]
    }

    interface CallbackListener {
        fun onSingleTap()
        fun onDoubleTap2()
    }

    fun setCallbackListener(callbackListener: CallbackListener) {
    }

    var mCallbackListener: CallbackListener?
        get() = null
        set(value) {}

    init {
        initPaints()
    }

    fun setupView(context: Context) {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Claiming ACTION_DOWN lets the detector keep tracking the gesture so it can tell
            // single taps from double taps.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            // Fires only after the double-tap timeout passes with no second tap, so a double tap
            // never also counts as a single tap.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                editEnabled = true
                invalidate()
                mCallbackListener?.onSingleTap()
                return true
            }

            override fun onDoubleTap(motionEvent: MotionEvent): Boolean {
                // Acts only in edit mode and only when the rounded tap point lies inside the
                // rectangle built from this view's left, top, right and bottom; otherwise the
                // default handler's result is returned.
                return if (editEnabled && Rect(
                        left, top, right, bottom
                    ).contains(
                        Math.round(motionEvent.x),
                        Math.round(
                            motionEvent.y
                        )
                    )
                ) {
                    mCallbackListener?.onDoubleTap2()
                    true
                } else {
                    super.onDoubleTap(motionEvent)
                }
            }
        })
    }

    fun setGradientEnabled(gradientEnabled: Boolean) {
    }

    fun initPaints() {
        // Let the text draw outside the bounds of all its parents
        var view: View = this
        // Stops at the first parent that is null or not a ViewGroup, so only ancestors attached at
        // the time of the call are changed.
        while (view.parent != null && view.parent is ViewGroup) {
            val viewParent = view.parent as ViewGroup
            view = viewParent
            viewParent.clipChildren = false
            viewParent.clipToPadding = false
        }
        includeFontPadding = false
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = Color.parseColor("#000000")
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 2.0f
        strokePaint.color = Color.WHITE
        strokePaint.setShadowLayer(5.0f, 0.0f, 0.0f, Color.DKGRAY)
        blueFillPaint.isAntiAlias = true
        blueFillPaint.style = Paint.Style.FILL
        blueFillPaint.color = Color.BLUE
        yellowPaint.isAntiAlias = true
        yellowPaint.style = Paint.Style.FILL
        yellowPaint.color = Color.YELLOW
        redPaint.isAntiAlias = true
        redPaint.style = Paint.Style.FILL
        redPaint.color = Color.RED
        BitmapFactory.decodeResource(resources, R.drawable.ic_close)
        Rect()
        Rect()
        Rect()
        bitmapPaint = Paint()
        bitmapPaint!!.isAntiAlias = true
        bitmapPaint!!.isDither = true
        bitmapPaint!!.isFilterBitmap = true
        setupView(context)
    }

    /**
     * Angle in radians from atan2 of the skew-x and scale-x entries: an identity matrix gives 0,
     * and skew-x 1 with scale-x 0 gives about 1.5708.
     */
    fun getmCurrentRotationRadian(): Float {
        val values = FloatArray(9)
        matrix.getValues(values)
        return Math.atan2(values[Matrix.MSKEW_X].toDouble(), values[Matrix.MSCALE_X].toDouble()).toFloat()
    }

    /**
     * Same angle as getmCurrentRotationRadian rounded to whole degrees: skew-x 1 with scale-x 0
     * gives 90, and 0.5 with 1 gives 26.57, which rounds to 27.
     */
    fun getmCurrentRotation(): Float {
        val values = FloatArray(9)
        matrix.getValues(values)
        // radians to degrees
        return Math.round(Math.atan2(values[Matrix.MSKEW_X].toDouble(), values[Matrix.MSCALE_X].toDouble()) * 57.29577951308232).toFloat()
    }

    /**
     * The type is stored before the text is rewritten, so it stays set even if a helper throws;
     * repeated calls stack, e.g. UPPER_CASE then NONE turns "ab cd" into "AB CD" and then "Ab cd".
     */
    fun setTextCaseType(mCaseType: TextCaseType) {
        try {
            this.mCaseType = mCaseType
            when (mCaseType) {
                // NONE capitalizes only the first character of the whole text, not each word.
                TextCaseType.NONE -> applyCapitalize(
                    text.toString()
                )

                TextCaseType.LOWER_CASE -> applyLowerCase(
                    text.toString()
                )

                TextCaseType.TITLE_CASE -> {
                    setText(toTitleCase(text.toString()))
                }

                TextCaseType.UPPER_CASE ->
                    applyUpperCase(
                        text.toString()
                    )

                TextCaseType.DEFAULT -> {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
        }
    }

    /**
     * Lowercases everything in the default locale, then uppercases the first character, so "hELLO
     * wORLD" becomes "Hello world". An empty string makes substring throw, which is caught and
     * leaves the text as it was.
     */
    fun applyCapitalize(str: String) {
        try {
            val lowerCase = str.lowercase(Locale.getDefault())
            val substring = lowerCase.substring(0, 1)

            val defaultLocale = Locale.getDefault()
            setText(
                substring.uppercase(defaultLocale) + lowerCase.substring(
                    1
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This and applyUpperCase use the default locale, so results can differ by device language, as
     * with the dotted and dotless i in Turkish.
     */
    fun applyLowerCase(str: String) {
        try {
            val defaultLocale = Locale.getDefault()

            setText(str.lowercase(defaultLocale))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun applyUpperCase(str: String) {
        try {
            val defaultLocale = Locale.getDefault()
            setText(str.uppercase(defaultLocale))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Code 0 maps to start and 2 to end, both vertically centered; 1 and every other value center
     * both ways, so 7 gives Gravity.CENTER.
     */
    fun setTextGravity(i: Int) {
        mTextGravity = i
        setGravity(if (i != 0) if (i == 1) Gravity.CENTER else if (i != 2) Gravity.CENTER else Gravity.END or Gravity.CENTER_VERTICAL else Gravity.START or Gravity.CENTER_VERTICAL)
    }

    /**
     * f is extra space added between lines while the multiplier stays 1, so passing 0 gives the
     * font's normal spacing.
     */
    fun setTextLineHeight(f: Float) {
        try {
            mLineHeight = f
            setLineSpacing(f, 1.0f)
            invalidate()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onDraw(canvas: Canvas?) {
        // Draw the outline stroke first, then the normal fill on top
        if (canvas != null) {
            if (outlineEnabled) {
                // The current text color is saved so the second pass fills in it; afterwards the
                // paint is set to width 0 and FILL rather than back to its earlier values.
                val defaultColor = this@PinchZoomTextView.textColors.defaultColor
                this@PinchZoomTextView.setTextColor(this@PinchZoomTextView.mOutlineColorCode)
                this@PinchZoomTextView.paint.isAntiAlias = true
                this@PinchZoomTextView.paint.isFilterBitmap = true
                this@PinchZoomTextView.paint.isDither = true
                this@PinchZoomTextView.paint.strokeWidth = this@PinchZoomTextView.mOutlineWidth
                this@PinchZoomTextView.paint.style = Paint.Style.STROKE
                // Stroke pass in the outline color at mOutlineWidth; a stroke straddles each glyph
                // edge, so about half of it shows outside the fill drawn next.
                super.onDraw(canvas)
                this@PinchZoomTextView.setTextColor(
                    defaultColor
                )
                this@PinchZoomTextView.paint.strokeWidth = 0.0f
                this@PinchZoomTextView.paint.style = Paint.Style.FILL
            }
        }
        // Runs whether or not the outline is enabled; with it on, this fill pass covers the inner
        // half of the stroke.
        super.onDraw(canvas)
    }

    /**
     * The parent's height spec is ignored, so the view reports the height its text needs even
     * inside a fixed-height parent, while widthMeasureSpec still sets the width and line wrapping.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is always measured unconstrained
        super.onMeasure(widthMeasureSpec, measureSpec)
    }

    companion object {
        /**
         * A word starts at the first non-whitespace character at the start or after whitespace,
         * '.', '!' or '?'; that character is title-cased and the rest are lowered, so "hello
         * WORLD.yes" becomes "Hello World.Yes". Null returns null.
         */
        fun toTitleCase(str: String?): String? {
            if (str == null) {
                return null
            }
            val sb = StringBuilder(str)
            var i = 0
            // z stays true while waiting for a word's first non-whitespace character, so leading
            // and repeated whitespace are skipped.
            var z = true
            while (i < sb.length) {
                val charAt = sb[i]
                if (z) {
                    if (!Character.isWhitespace(charAt)) {
                        sb.setCharAt(i, Character.toTitleCase(charAt))
                        z = false
                    }
                } else if (Character.isWhitespace(charAt) || charAt == '.' || charAt == '!' || charAt == '?') {
                    // A sentence mark starts a new word even with no space after it, and the mark
                    // itself is left unchanged.
                    z = true
                } else {
                    sb.setCharAt(i, Character.toLowerCase(charAt))
                }
                i++
            }
            return sb.toString()
        }
    }
}
