/*
 * Serializable record pairing a FilesTemplate with folder path, mimetype, name and webp strings.
 */
package com.talrivo.pojos

import java.io.Serializable

data class Image(
    val files: FilesTemplate,
    val folder_path: String,
    val mimetype: String,
    val name: String,
    val webp: String
): Serializable
