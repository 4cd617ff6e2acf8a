/*
 * Serializable value with integer height, width and size, shaped like Px.
 */
package com.talrivo.pojos

import java.io.Serializable

data class PxX(
    val height: Int,
    val size: Int,
    val width: Int
): Serializable
