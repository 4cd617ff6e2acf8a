/*
 * Image record built on CelebrationFiles, with a name that defaults to null.
 */
package com.talrivo.pojos

import java.io.Serializable

data class FlagImage(
    val files: CelebrationFiles,
    val folder_path: String,
    val mimetype: String,
    val name: String? = null
):Serializable
