/*
 * Serializable set of image entries: one per size name, from 100px to 400px, plus the original.
 */
package com.talrivo.pojos

import java.io.Serializable

data class CelebrationFiles(
    val `100px`: CelebrationPx,
    val `128px`: PxX,
    val `200px`: PxXX,
    val `400px`: PxXXX,
    val original: CelebrationOriginal
):Serializable
