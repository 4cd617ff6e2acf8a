/*
 * Serializable image record; ids default to -1 and strings to empty.
 */
package com.talrivo.gallerymodule.model

import java.io.Serializable

data class ImageItem(
    var id: Long = -1,
    var bucketId: Long = -1,
    var name: String = "",
    var path: String = ""
) : Serializable
