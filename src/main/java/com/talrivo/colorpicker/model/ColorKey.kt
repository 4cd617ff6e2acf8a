package com.talrivo.colorpicker.model

/**
 * The colour model a color belongs to; ColorMappings picks its converter by it.
 */
enum class ColorKey {
    HSL
}
