/*
 * Backticks allow property names beginning with digits; the sizes include 300px.
 */
package com.talrivo.pojos

import java.io.Serializable

data class FilesX(
    val `100px`: PxXXXX,
    val `128px`: PxXXXXX,
    val `200px`: PxXXXXXX,
    val `300px`: PxXXXXXXX,
    val original: OriginalX
) :Serializable
