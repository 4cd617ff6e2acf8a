/*
 * Serializable record with the same fields as ExtrasApiPreviewImage, in a different order.
 */
package com.talrivo.pojos

import java.io.Serializable

data class FileData (
    val name: String,
    val webp: String,
    val mimetype: String,
    val files: Files,
    val folder_path: String
) :Serializable
