package com.talrivo.colorpicker.model

import color.IntegerColor

/**
 * An HSL color in three integer channels: hue 0-360, saturation 0-100 and lightness 0-100.
 * A new color is pure red (0, 100, 50).
 */
class IntegerHSLColor : IntegerColor(3, intArrayOf(0, 100, 50)) {

    val colorKey: ColorKey
        get() = colorKey()

    override fun colorKey(): ColorKey = ColorKey.HSL
}
