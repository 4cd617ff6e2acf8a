/*
 * Serializable folder record whose image count increaseCount raises by one per call.
 */
package com.talrivo.gallerymodule.model

import java.io.Serializable

data class FolderItem(
    var id: Long = -1,
    var name: String = "",
    var path: String = "",
    var previewImage: String = "",
    var count: Int = 0,
    var selectedCount: Int = 0
) : Serializable {

    fun increaseCount() {
        count += 1
    }

}
