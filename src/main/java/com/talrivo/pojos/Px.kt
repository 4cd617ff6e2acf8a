/*
 * Serializable value holding integer height, width and size fields.
 */
package com.talrivo.pojos

import java.io.Serializable

data class Px(
    val height: Int,
    val size: Int,
    val width: Int
): Serializable
