package com.talrivo.colorpicker.hsl

import android.content.Context
import android.util.AttributeSet
import app.color.mapping.ColorMappings
import color.ColorBase
import colorconvert.HslColorConverter
import com.talrivo.colorpicker.model.IntegerHSLColor
import com.talrivo.colorpicker.view.picker.ColorSeekBar

/**
 * Picks the hue, the saturation or the lightness of an HSL color, as its [mode] says.
 */
class HSLColorPickerSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ColorSeekBar<IntegerHSLColor>(HslColorConverter(), IntegerHSLColor(), context, attrs) {

    /** The channel picked (its index in IntegerHSLColor.channels is the ordinal) and its range. */
    enum class Mode(val max: Int) {
        MODE_HUE(360), MODE_SATURATION(100), MODE_LIGHTNESS(100)
    }

    var mode: Mode = Mode.MODE_HUE
        set(value) {
            field = value
            refresh()
        }

    init {
        refresh()
    }

    override fun maxProgress(): Int = mode.max

    override fun progressOf(color: IntegerHSLColor): Int = color.channels[mode.ordinal]

    override fun applyProgress(color: IntegerHSLColor, progress: Int) {
        color.channels[mode.ordinal] = progress
    }

    // Hue runs through six sectors, so it takes seven stops; saturation and lightness take three
    // (lightness goes black, the color, white).
    override fun trackColors(color: IntegerHSLColor): IntArray {
        val stops = if (mode == Mode.MODE_HUE) 7 else 3
        val stop = colorFactory.j(color)
        return IntArray(stops) {
            applyProgress(stop, mode.max * it / (stops - 1))
            ColorMappings.getMapper(stop.colorKey).convert(stop)
        }
    }

    /**
     * A listener that only hears the end of a drag, as onColorPicked.
     */
    open class ColorPickAdapter : OnColorChangeListener<ColorSeekBar<IntegerHSLColor>, IntegerHSLColor> {
        override fun onColorChanged(picker: ColorSeekBar<IntegerHSLColor>, color: IntegerHSLColor, colorInt: Int, userInitiated: Boolean) {}

        override fun onColorSelected(picker: ColorSeekBar<IntegerHSLColor>, color: IntegerHSLColor, colorInt: Int) {}

        override fun onColorConfirmed(picker: ColorSeekBar<IntegerHSLColor>, color: IntegerHSLColor, colorInt: Int, userInitiated: Boolean) {
            onColorPicked(picker, color, colorInt)
        }

        open fun onColorPicked(picker: ColorSeekBar<IntegerHSLColor>, color: ColorBase, value: Int) {}
    }
}
