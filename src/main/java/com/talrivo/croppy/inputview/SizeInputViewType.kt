package com.talrivo.croppy.inputview

/**
 * Which side of the crop size the user last entered.
 */
enum class SizeInputViewType {
    WIDTH, HEIGHT
}
