/*
 * Immutable serializable record describing a preview image's files, folder, MIME type and name.
 */
package com.talrivo.pojos

import java.io.Serializable

data class CelebrationPreviewImage(
    val files: FilesX,
    val folder_path: String,
    val mimetype: String,
    val name: String,
    val webp: String
) : Serializable
