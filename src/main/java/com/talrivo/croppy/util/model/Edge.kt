package com.talrivo.croppy.util.model

/**
 * The edges of the crop rectangle that can be dragged.
 */
enum class Edge {
    LEFT, TOP, RIGHT, BOTTOM
}
