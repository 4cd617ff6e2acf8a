/*
 * Immutable serializable holder of integer height, width and size values.
 */
package com.talrivo.pojos

import java.io.Serializable

data class CelebrationPx(
    val height: Int,
    val size: Int,
    val width: Int
):Serializable
