package com.talrivo.pojos

import java.io.Serializable

/** One resized copy of a server image (width, height and byte size), as in [PxX]. */
data class PxXXX(
    val height: Int,
    val size: Int,
    val width: Int
) : Serializable
