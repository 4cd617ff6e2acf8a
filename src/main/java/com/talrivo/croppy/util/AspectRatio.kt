package com.talrivo.croppy.util

/**
 * Shapes the crop rectangle can be locked to, as width:height. FREE keeps no shape and ORIGINAL keeps
 * the shape of the image being cropped, so both carry no fixed ratio.
 */
enum class AspectRatio(val widthRatio: Float, val heightRatio: Float) {
    ASPECT_FREE(0f, 0f),
    ASPECT_ORIGINAL(0f, 0f),
    ASPECT_SQUARE(1f, 1f),
    ASPECT_2_3(2f, 3f),
    ASPECT_3_4(3f, 4f),
    ASPECT_4_5(4f, 5f),
    ASPECT_9_16(9f, 16f),
    ASPECT_3_2(3f, 2f),
    ASPECT_4_3(4f, 3f),
    ASPECT_5_4(5f, 4f),
    ASPECT_16_9(16f, 9f)
}
