package com.talrivo.pojos

import java.io.Serializable

/**
 * The same fields as Px and Original, for the sizes of a settings module's image.
 */
data class originalTemplate(
    val height: Int,
    val size: Int,
    val width: Int
): Serializable
