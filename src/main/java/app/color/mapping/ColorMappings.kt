package app.color.mapping

import androidx.core.graphics.ColorUtils
import color.ColorBase
import com.talrivo.colorpicker.model.ColorKey
import com.talrivo.colorpicker.model.IntegerHSLColor

/**
 * Turns a picked color into an opaque ARGB int, by the model its ColorKey names.
 */
object ColorMappings {

    fun interface Mapper {
        fun convert(color: ColorBase): Int
    }

    private val hslMapper = Mapper { color ->
        val channels = (color as IntegerHSLColor).channels
        ColorUtils.HSLToColor(floatArrayOf(channels[0].toFloat(), channels[1] / 100f, channels[2] / 100f))
    }

    @JvmStatic
    fun getMapper(key: ColorKey): Mapper = when (key) {
        ColorKey.HSL -> hslMapper
    }
}
