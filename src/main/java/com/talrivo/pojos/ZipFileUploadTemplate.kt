/*
 * Has the same four fields and field types as ZipFileUpload.
 */
package com.talrivo.pojos

import java.io.Serializable

data class ZipFileUploadTemplate(
        val folder_path: String,
        val mimetype: String,
        val name: String,
        val size: Int
):Serializable
