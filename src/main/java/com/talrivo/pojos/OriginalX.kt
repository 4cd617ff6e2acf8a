/*
 * Serializable value with integer height, width and size, shaped like Original.
 */
package com.talrivo.pojos

import java.io.Serializable

data class OriginalX(
    val height: Int,
    val size: Int,
    val width: Int
): Serializable
