/*
 * A text view that sets its text size to the largest size that fits its padded area. That size is
 * at least about minTextSize and below currentTextSize. resizeText measures the area and
 * binary-searches sizes, testing each one with TextSizeFitter. It can cache the result by text
 * length. Size, text, line-limit and typeface changes all lead to resizeText. The view also stores
 * editor settings such as letter-spacing and line-spacing levels, gravity index, color and font
 * name, and exposes them through getters. resizeText does nothing until the init block sets
 * initialized.
 */
package com.talrivo.textart

import android.content.Context
import android.content.res.Resources
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.util.SparseIntArray
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.sticker.TextSizeFitter

class AutoResizeTextView constructor(context: Context, attrs: AttributeSet) :
    AppCompatTextView(
        context,
        attrs
    ) {
    private var currentTextSize: Float


    private var fontName: String = ""
    private var initialized: Boolean
    private val sizeFitter: TextSizeFitter = TextSizeFitter(this)
    private var letterSpacing = 0

    private var lineSpacingAdd = 0f
    private var lineSpacingLevel = 0

    private var lineSpacingMultiplier = 1.0f
    private var maxLinesLimit: Int = 0
    private val textBounds = RectF()
    /**
     * -16777216 is 0xFF000000, opaque black in Android's ARGB int form.
     */
    private var textColor: Int = -16777216
    /**
     * Only the stored index. No gravity is applied until setTextGravityIndex runs.
     */
    private var textGravity = 1
    private var textPaint: TextPaint
    private var typeface: Typeface? = null
    @JvmField var useSizeCache: Boolean = false
    private var measuredTextWidth: Int = 0
    private var availableArea: RectF
    private var minTextSize: Float = 20.0f
    lateinit var sizeCache: SparseIntArray



    companion object {
        const val INITIAL_VALUE: Int = 0

    }



    /**
     * The cache is cleared before anything else because cached sizes depend on the available area.
     * A refit runs only when a dimension actually changed.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        sizeCache.clear()
        super.onSizeChanged(w, h, oldw, oldh)
        if ((w != oldw) || (h != oldh)) {
            refitText()
        }
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        refitText()
    }

    /**
     * Letter spacing is in ems, so a spacing of 4 gives 0.2 em.
     */
    fun setLatterSpacing(spacing: Int) {
        letterSpacing = spacing
        setLetterSpacing(spacing.toFloat() / 20f)
        invalidate()
    }

    /**
     * Maps a level to a multiplier of 1 + level/10 for -10..10. For example, 3 gives 1.3 and -5
     * gives 0.6. Level -2 and levels outside that range fall to else and get 1.0. The level is
     * stored for getLineSpacing().
     */
    fun setLineSpacing(level: Int) {
        lineSpacingLevel = level
        when (level) {
            0 -> setLineSpacing(0.0f, 1.0f)
           1 -> setLineSpacing(0.0f, 1.1f)
            2 -> setLineSpacing(0.0f, 1.2f)
            3 -> setLineSpacing(0.0f, 1.3f)
            4 -> setLineSpacing(0.0f, 1.4f)
            5 -> setLineSpacing(0.0f, 1.5f)
            6 -> setLineSpacing(0.0f, 1.6f)
            7 -> setLineSpacing(0.0f, 1.7f)
            8 -> setLineSpacing(0.0f, 1.8f)
            9 -> setLineSpacing(0.0f, 1.9f)
            -1 -> setLineSpacing(0.0f, 0.9f)
            -3 -> setLineSpacing(0.0f, 0.8f)
            -4 -> setLineSpacing(0.0f, 0.7f)
            -5 -> setLineSpacing(0.0f, 0.6f)
            -6 -> setLineSpacing(0.0f, 0.5f)
            -7 -> setLineSpacing(0.0f, 0.4f)
            -8 -> setLineSpacing(0.0f, 0.3f)
           -9 -> setLineSpacing(0.0f, 0.2f)
             10 -> setLineSpacing(0.0f, 2.0f)
             -10 -> setLineSpacing(0.0f, 0.1f)
            else -> setLineSpacing(0.0f, 1.0f)
        }
        invalidate()
    }

    /**
     * maxLinesLimit mirrors the line limit. -1 means unlimited, and getMaxLines returns this
     * value.
     */
    override fun setLines(lines: Int) {
        super.setLines(lines)
        maxLinesLimit = lines
        refitText()
    }

    fun setMInitiallized(value: Boolean) {
        initialized = value
    }

    override fun setMaxLines(maxLines: Int) {
        super.setMaxLines(maxLines)
        maxLinesLimit = maxLines
        refitText()
    }

    fun setMinTextSize(size: Float) {
        minTextSize = size
        refitText()
    }

    override fun setSingleLine() {
        super.setSingleLine()
        maxLinesLimit = 1
        refitText()
    }

    /**
     * The cache is not cleared here, so with caching on, new text of the same length reuses the
     * cached size.
     */
    override fun setText(text: CharSequence, type: TextView.BufferType) {
        super.setText(text, type)
        text.toString()
        resizeText()
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        this.textColor = color
    }

    fun setTextGravityIndex(index: Int) {
        textGravity = index
        when (index) {
            0 -> setGravity(8388627)
            1 -> setGravity(17)
            2 -> setGravity(8388629)
        }
    }

    /**
     * The argument is taken directly as pixels and becomes the upper bound of the search. The size
     * actually shown is the one resizeText picks.
     */
    override fun setTextSize(size: Float) {
        currentTextSize = size
        sizeCache.clear()
        getText().toString()
        resizeText()
    }

    override fun setTextSize(unit: Int, size: Float) {
        val localContext = getContext()
        val resources: Resources
        if (localContext == null) {
            resources = Resources.getSystem()
        } else {
            resources = localContext.getResources()
        }
        // Converts to pixels. For example, 20 sp at a scaled density of 2 gives an upper bound of
        // 40 px.
        currentTextSize = TypedValue.applyDimension(unit, size, resources.displayMetrics)
        sizeCache.clear()
        getText().toString()
        resizeText()
    }

    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(tf)
        typeface = tf
        // While initialized is false, as during construction, the typeface is only stored.
        if (initialized) {
            textPaint.setTypeface(tf)
            sizeCache.clear()
            refitText()
        }
    }

    override fun setSingleLine(singleLine: Boolean) {
        super.setSingleLine(singleLine)
        if (singleLine)
            maxLinesLimit = 1
        else maxLinesLimit = -1

        refitText()
    }

    fun setTextSize2(size: Float) {
        setTextSize(size)
    }

    override fun setLineSpacing(add: Float, mult: Float) {
        super.setLineSpacing(add, mult)
        lineSpacingMultiplier = mult
        lineSpacingAdd = add
    }

    fun getFontName(): String {
        return fontName

    }

    fun setFontName(name: String) {
        fontName = name
    }

    fun getLatterSpacing(): Int {
        return letterSpacing
    }

    fun getLineSpacing(): Int {
        return lineSpacingLevel
    }

    fun getMInitiallized(): Boolean {
        return initialized
    }

    override fun getMaxLines(): Int {
        return maxLinesLimit
    }

    fun getTextGravityIndex(): Int {
        return textGravity
    }

    fun getmTextColor(): Int {
        return textColor
    }

    fun refitText() {
        getText().toString()
        resizeText()
    }

    /**
     * With a measured size of 300x100 and 10 px compound padding on each side, the area is 280x80.
     * Width is clamped at 0, but height can go negative.
     */
    fun resizeText() {
        if (!initialized) return


        val i = minTextSize.toInt()
        val j = measuredHeight
        val k = getCompoundPaddingBottom()
        val l = getCompoundPaddingTop()
        val i1 = j - k - l
        measuredTextWidth = measuredWidth - compoundPaddingLeft - compoundPaddingRight
        if (measuredTextWidth < 0) measuredTextWidth = 0
        availableArea.right = measuredTextWidth.toFloat()
        availableArea.bottom = i1.toFloat()
        val i2 = currentTextSize.toInt()
        val fitter = sizeFitter
        val localRectF = availableArea

        var j1: Int
        if (!useSizeCache) {
            j1 = TextSizeSearch.search(i, i2, fitter, localRectF)
        } else {
            // sizes found before are cached by text length
            val length = getText().toString().length
            // SparseIntArray returns 0 for a missing key, so 0 means "not cached". A size of 0
            // would be searched again every time.
            j1 = sizeCache.get(length)
            if (j1 == 0) {
                j1 = TextSizeSearch.search(i, i2, fitter, localRectF)
                sizeCache.put(length, j1)
            }
        }
        // Unit 0 is pixels. Calling super skips this class's setTextSize override, so
        // currentTextSize and the cache stay as they are.
        super.setTextSize(0, j1.toFloat())
    }

     object TextSizeSearch {
        /**
         * Binary search over [start, end - 1]; end itself is never tried. fit < 0 means mid fits,
         * > 0 means too big, 0 means exact. For start 20, end 100, with sizes up to 40 fitting,
         * the search returns 40. If start >= end, it returns start. If even start is too big, it
         * ends one below start.
         */
        fun search(start: Int, end: Int, fitter: TextSizeFitter, availableSpace: RectF): Int {

            var lo = start
            var hi: Int = end - 1
            var res: Int = start
            while (lo <= hi) {
                // The unsigned shift gives the correct midpoint even when lo + hi overflows Int.
                val mid = (lo + hi) ushr 1
                val midValCmp = fitter.fit(mid, availableSpace)
                if (midValCmp < 0) {
                    res = lo
                    lo = mid + 1
                } else if (midValCmp > 0) {
                    hi = mid - 1
                    res = hi
                } else {
                    return mid // found
                }
            }
            return res;
        }


    }

    /**
     * Runs after the superclass constructor and the property initializers above. Because
     * initialized is set last, resizeText ignores calls made before this point.
     */
    init {
        val localTextPaint = TextPaint(getPaint())
        this.textPaint = localTextPaint
        val localTypeface = typeface
        if (localTypeface != null) textPaint.setTypeface(localTypeface)
        // The starting upper bound is TextView's current size in pixels.
        this.currentTextSize = getTextSize()
        this.availableArea = RectF()
        // Any use of sizeCache before this line throws UninitializedPropertyAccessException.
        this.sizeCache = SparseIntArray()
        if (maxLinesLimit == 0)
            // A limit of 0 becomes -1, which this class treats as no line limit.
            this.maxLinesLimit = -1
        this.initialized = true
    }
}
