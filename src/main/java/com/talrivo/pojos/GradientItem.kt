/*
 * Serializable gradient entry: selection flag, resource string, integer lock and paid values.
 */
package com.talrivo.pojos

import java.io.Serializable

data class GradientItem(
        var isSelected: Boolean = false,
        var resource: String = "",
        var isLock: Int = 0,
        var isPaid: Int = 0) : Serializable
