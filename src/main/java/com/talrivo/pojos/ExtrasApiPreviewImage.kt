/*
 * Serializable record holding a preview image's name, type, folder and files.
 */
package com.talrivo.pojos

import java.io.Serializable

data class ExtrasApiPreviewImage(
    val files: Files,
    val folder_path: String,
    val mimetype: String,
    val name: String,
    val webp: String
):Serializable
