/*
 * Wraps a lazily created PinchZoomTextView and mirrors each styling call onto it, saving the value
 * in a field so the getters can report it later. Many setters read mainView with !!, so
 * getMainView must have run first or they throw NullPointerException. Text and style changes end
 * in updateSize, often repeated 50 or 100 ms later through a Handler, and several set
 * AppConstants.isReady to true. refreshLayout measures the longest line into textWidth, which
 * getMaxContentWidth returns.
 */
package app.view.text

import android.graphics.Typeface
import android.os.Handler
import android.text.TextPaint
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.asset.AppConstants
import com.talrivo.editing.views.textview.PinchZoomTextView
import com.talrivo.editing.views.textview.TextCaseType
import com.talrivo.editing.views.textview.WrappingTextView
import java.util.Arrays
import java.util.Comparator
import java.util.Locale

class StickerTextView : WrappingTextView {
    /**
     * Null until getMainView first runs; getMinContentWidth and getMaxContentWidth switch on this,
     * giving 500 and 0 before it exists and 0 and textWidth after.
     */
    private var mainView: PinchZoomTextView? = null
    private var textCase : TextCaseType = TextCaseType.DEFAULT
    private var textCaseDefault : TextCaseType = TextCaseType.DEFAULT
    private var defaultText = ""
    var alphaPercentDefault: Int? = 100
    var alphaPercent : Int? = 100
    var pendingEdit: Boolean = false
        private set
    private var extraLabel: String = ""
    var isLocked: Boolean = false
        private set
    private var colorLabel: String? = ""
    var fontLabel: String = ""
        private set(value) {
            field = value
        }
    var fontPath: String = ""
        private set(value) {
            field = value
        }
    var alignmentMode = 0
        private set
    private var extraSpacing: Float = 0.0f
    private var offsetX: Int = 0
    private var offsetY: Int = 0
    private var thumbX: Float? = 30f
    private var fontSelectionIndex = 0
    private var fontTypeSelectionIndex = 0
    private var fontName: String? = ""
    private var typeface: Typeface? = null
    private var lineSpacing = 0
    private var textColor = 0
    private var latterSpacing = 0f
    private var textGravityIndex = 1

    constructor(activity: AppCompatActivity?) : super(activity) {
        // Disable clipping on every ancestor so the text can draw outside its bounds
        var parent : ViewGroup = this
        while (parent.parent != null && parent.parent is ViewGroup) {
            parent = parent.parent as ViewGroup
            parent.clipChildren = false
            parent.clipToPadding = false
        }
        clipChildren = false
        clipToPadding = false
    }

    override fun getMinContentWidth(): Float =
        if (this.mainView == null) 500.0f else 0f

    override fun updateWrapBounds() {
    }

    override fun onResized() {
    }

    override fun getMaxContentWidth(): Float =
        if (this.mainView == null) 0f else textWidth

    /**
     * Creates the inner view once, runs initPaints on it and caches it, so every later call
     * returns the same instance.
     */
    override fun getMainView(): PinchZoomTextView {
        if ((this.mainView) != null) {
            return (this.mainView)!!
        } else {
            val newMainView = PinchZoomTextView(this.context, null)
            newMainView.initPaints()
            (this.mainView) = newMainView
            return newMainView
        }
    }

    fun getPaint(): TextPaint {
        return mainView!!.paint
    }

    /**
     * Gives null, not empty text, while the inner view has not been created.
     */
    fun getText(): String? {
        return if (this.mainView != null) this.mainView!!.text.toString() else null
    }

    fun getThumbX(): Float? {
        return this.thumbX
    }

    // Width of the longest text line
    override fun refreshLayout() {
        // Picks the line with the most characters, not the widest in pixels, then measures it with
        // the inner paint; for "Hi\nhello" the five-character "hello" is measured, and empty text
        // splits into one empty line, giving 0.
        val max = Arrays.stream(
            this.mainView!!.text.toString().split("\n".toRegex()).toTypedArray()
        )
            .max(Comparator.comparingInt { obj: String -> obj.length }).orElse(null)
        textWidth = this.mainView!!.paint.measureText(max, 0, max.length)
    }

    /**
     * Maps a 0 to 100 percent to view alpha, so 50 gives 0.5, and is the only setter that creates
     * the inner view when it is missing.
     */
    fun setAlphaPercent(i: Int) {
        this.alphaPercent = i
        getMainView().alpha = i / 100.0f
        AppConstants.isReady = true
    }

    /**
     * Also clears pendingEdit and removes any paint shader so the plain colour is what draws;
     * setTextColor does the same without the label, the flag or isReady.
     */
    fun setColorAndLabel(i: Int, str: String?) {
        this.textColor = i
        this.pendingEdit = false
        this.colorLabel = str
        this.mainView!!.paint.shader = null
        this.mainView!!.setTextColor(i)

        AppConstants.isReady = true
    }

    /**
     * Only stores the value getThumbX returns and asks for a redraw; the text colour is not
     * changed here.
     */
    fun setColorForSticker(f: Float?) {
        this.thumbX = f
        invalidate()
    }

    /**
     * Does nothing before the inner view exists; otherwise sizes the frame now and again 50 ms
     * later through a Handler on the calling thread.
     */
    fun setDisplayText(str: String?) {
        if ((this.mainView) != null) {
            this.mainView!!.text = (str)
            updateSize()
            Handler().postDelayed(
                { updateSize() },
                50
            )
            AppConstants.isReady = true
        }
    }

    /**
     * Records the name for getFontName and resizes; the typeface itself is applied through
     * setTypefaceStyle.
     */
    fun setFontName(string: String?) {
        this.fontName = string
        updateSize()
    }

    fun setFontSelectionIndex(num: Int) {
        this.fontSelectionIndex = num
        updateSize()
    }

    /**
     * Unlike setFontSelectionIndex, stores the index without calling updateSize.
     */
    fun setFontTypeSelectionIndex(num: Int) {
        this.fontTypeSelectionIndex = num
    }

    fun setLatterSpacing(f: Float) {
        this.latterSpacing = f
        this.mainView!!.setLetterSpacing(f)
        updateSize()
    }

    /**
     * Applies i as added spacing with a multiplier of 0 and keeps i for getLineSpacing.
     */
    fun setLineSpacing(i: Int) {
        this.lineSpacing = i
        this.mainView!!.setLineSpacing(i.toFloat(), 0.0f)
        updateSize()
    }

    fun setOldLineSpacing(i: Int) {
        val valueOf = java.lang.String.valueOf(i)
        var c = -1
        var f = 1.0f
        // Maps an old-style step to a line-spacing multiplier: 0 to 9 give 1.0 to 1.9, 10 gives
        // 2.0, -1 gives 0.9, -3 to -9 give 0.8 down to 0.2, -10 gives 0.1, and any other value, -2
        // included, leaves 1.0.
        when (valueOf) {
            "0" -> c = 0
            "1" -> c = 1
            "2" -> c = 2
            "3" -> c = 3
            "4" -> c = 4
            "5" -> c = 5
            "6" -> c = 6
            "7" -> c = 7
            "8" -> c = 8
            "9" -> c = 9
            "-1" -> c = 10
            "-3" -> c = 11
            "-4" -> c = 12
            "-5" -> c = 13
            "-6" -> c = 14
            "-7" -> c = 15
            "-8" -> c = 16
            "-9" -> c = 17
            "10" -> c = 18
            "-10" -> c = 19
        }
        when (c) {
            0 -> f = 1.0f
            1 -> f = 1.1f
            2 -> f = 1.2f
            3 -> f = 1.3f
            4 -> f = 1.4f
            5 -> f = 1.5f
            6 -> f = 1.6f
            7 -> f = 1.7f
            8 -> f = 1.8f
            9 -> f = 1.9f
            10 -> f = 0.9f
            11 -> f = 0.8f
            12 -> f = 0.7f
            13 -> f = 0.6f
            14 -> f = 0.5f
            15 -> f = 0.4f
            16 -> f = 0.3f
            17 -> f = 0.2f
            18 -> f = 2.0f
            19 -> f = 0.1f
            else -> f = 1.0f
        }
        this.mainView!!.setLineSpacing(0.0f, f)
        // Converts the multiplier back into the stored int: below 1 it is multiplier times 10 plus
        // text size, otherwise multiplier times text size; at size 40, step -5 (0.6) stores 46 and
        // step 5 (1.5) stores 60.
        if (this.mainView!!.lineSpacingMultiplier < 1.0f) {
            this.lineSpacing =
                (this.mainView!!.lineSpacingMultiplier * 10.0f + this.mainView!!.textSize).toInt()
        } else {
            this.lineSpacing =
                (this.mainView!!.lineSpacingMultiplier * this.mainView!!.textSize).toInt()
        }
        updateSize()
    }

    fun setTextCase(type: TextCaseType) {
        this.textCase = type
        // NONE lowercases everything and then capitalises the first character, so "hELLO wORLD"
        // becomes "Hello world"; empty or missing text throws inside the try and is only printed,
        // leaving the text as it was, and the LOWER and UPPER branches use the default locale.
        if (type == TextCaseType.NONE) {
            try {
                val lowered = getText()!!.lowercase(Locale.getDefault())
                setDisplayText(
                    lowered.substring(0, 1).uppercase(Locale.getDefault()) +
                            lowered.substring(1)
                )
                updateSize()
                Handler().postDelayed(
                    { updateSize() },
                    50
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (textCase == TextCaseType.LOWER_CASE) {
            try {
                setDisplayText(getText()!!.lowercase(Locale.getDefault()))
                updateSize()
                Handler().postDelayed(
                    { updateSize() },
                    50
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (textCase == TextCaseType.TITLE_CASE) {
            // Capitalises the first non-whitespace character at the start and after whitespace,
            // '.', '!' or '?', and lowercases all others, so "hELLO wORLD.x" becomes "Hello
            // World.X"; null text is passed straight to setDisplayText.
            val text = getText()
            setDisplayText(
                if (text == null) null else {
                    val stringBuilder = java.lang.StringBuilder(text)
                    val length = stringBuilder.length
                    var z = true
                    for (i2 in 0 until length) {
                        val charAt = stringBuilder[i2]
                        if (z) {
                            if (!java.lang.Character.isWhitespace(charAt)) {
                                stringBuilder.setCharAt(
                                    i2,
                                    java.lang.Character.toTitleCase(charAt)
                                )
                                z = false
                            }
                        } else if (java.lang.Character.isWhitespace(charAt) || java.lang.Character.isWhitespace(
                                charAt
                            ) || charAt == '.' || charAt == '!' || charAt == '?'
                        ) {
                            z = true
                        } else {
                            stringBuilder.setCharAt(
                                i2,
                                java.lang.Character.toLowerCase(charAt)
                            )
                        }
                    }
                    updateSize()
                    Handler().postDelayed(
                        { updateSize() },
                        50
                    )
                    stringBuilder.toString()
                }
            )
        } else if (textCase == TextCaseType.UPPER_CASE) {
            try {
                setDisplayText(getText()!!.uppercase(Locale.getDefault()))
                updateSize()
                Handler().postDelayed(
                    { updateSize() },
                    50
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Any other case, DEFAULT included, restores defaultText.
            setDisplayText(this.defaultText)
        }
        AppConstants.isReady = true
    }

    fun setTextColor(i: Int) {
        this.textColor = i
        this.mainView!!.paint.shader = null
        this.mainView!!.setTextColor(i)
    }

    /**
     * Indices 0, 1 and 2 pick fixed gravity values; any other index is stored but leaves the
     * gravity as it was.
     */
    fun setTextGravityIndex(i: Int) {
        this.textGravityIndex = i
        if (i == 0) {
            this.mainView!!.gravity = 8388627
        } else if (i == 1) {
            this.mainView!!.gravity = 17
        } else if (i == 2) {
            this.mainView!!.gravity = 8388629
        }
    }

    fun setTextGrevity(i: Int) {
        this.mainView!!.gravity = i
    }

    fun setTextSize(f: Float) {
        this.mainView!!.textSize = f
    }

    /**
     * A null typeface is ignored entirely. The face is reset with null and style 0 before the new
     * one is set, and the delayed resize waits 100 ms rather than the 50 used elsewhere.
     */
    fun setTypefaceStyle(typeface: Typeface?) {
        if (typeface != null) {
            this.typeface = typeface
            (this.mainView)!!.setTypeface(null as Typeface?, 0)
            (this.mainView)!!.typeface = (typeface)
            updateSize()
            Handler().postDelayed(
                { updateSize() },
                100
            )
            AppConstants.isReady = true
        }
    }

    /**
     * These getters return what the setters last stored, not values read back from the inner view;
     * getTextSize is the exception and throws before the inner view exists.
     */
    fun getTextColor(): Int {
        return this.textColor
    }

    fun getTextGravityIndex(): Int {
        return this.textGravityIndex
    }

    fun getLatterSpacing(): Float {
        return this.latterSpacing
    }

    fun getFontName(): String? {
        return this.fontName
    }

    fun getFontSelectionIndex(): Int {
        return this.fontSelectionIndex
    }

    fun getFontTypeSelectionIndex(): Int {
        return this.fontTypeSelectionIndex
    }

    fun getTextSize(): Float {
        return mainView!!.textSize
    }

    fun getTypeFace(): Typeface? {
        return this.typeface
    }

    fun getLineSpacing(): Int {
        return this.lineSpacing
    }

    fun setFreeze(z: Boolean) {
    }

    var tempPendingEdit = false
    var tempFontName = ""
    var tempColorName = ""
    var tempTextColor = 0
    var tempElementAlpha = 100
    var tempLatterSpacing = 0f
    var tempLineSpacing = 0
    var tempTextCaseIndex = TextCaseType.DEFAULT
    var tempText = ""
    var currentPosition = 0
    var gradientResourceName = ""

    /** The colour name (hex) the text was given. */
    var colorName: String
        get() = colorLabel ?: ""
        set(value) {
            colorLabel = value
        }

    /**
     * Reads the same label as colorName, falling back to an empty string when it is null.
     */
    val textColorCode: String
        get() = colorLabel ?: ""

    /**
     * A null alpha reads as 100.
     */
    val elementAlpha: Int
        get() = alphaPercent ?: 100

    val textCaseIndex: TextCaseType
        get() = textCase

    fun applyTextCase(type: TextCaseType) {
        setTextCase(type)
    }

    /** Measures the text again and fits the frame to it. */
    fun relayoutText() {
        // refreshLayout runs first so textWidth is current when updateSize runs; it throws if the
        // inner view was never created.
        refreshLayout()
        updateSize()
    }

    fun refresh() {
        relayoutText()
    }

    /**
     * Each of these adds one step to relayoutText: updateView a redraw, updateLayout a layout
     * pass.
     */
    fun updateView() {
        relayoutText()
        invalidate()
    }

    fun updateLayout() {
        relayoutText()
        requestLayout()
    }

    /**
     * This width is kept per instance, holding the last value this view measured.
     */
    private var textWidth = 0f
}
