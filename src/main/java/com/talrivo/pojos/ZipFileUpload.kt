/*
 * Has the same four file fields as ZipFileData, but size is an Int.
 */
package com.talrivo.pojos

import java.io.Serializable

data class ZipFileUpload(
    val folder_path: String,
    val mimetype: String,
    val name: String,
    val size: Int
):Serializable
