package com.talrivo.croppy.util.model

/**
 * The corners of the crop rectangle that can be dragged.
 */
enum class Corner {
    TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT
}
