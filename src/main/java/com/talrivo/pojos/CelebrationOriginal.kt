/*
 * Height, width and size of the original image referenced by CelebrationFiles.
 */
package com.talrivo.pojos

import java.io.Serializable

data class CelebrationOriginal(
    val height: Int,
    val size: Int,
    val width: Int
):Serializable
