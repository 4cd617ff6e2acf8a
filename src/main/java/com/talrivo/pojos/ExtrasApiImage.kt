package com.talrivo.pojos

import java.io.Serializable

/** The banner image of a promo item from the server's ads answer. */
data class ExtrasApiImage(
    val folder_path: String = "",
    val name: String = "",
    val mimetype: String = "",
    val webp: String = ""
) : Serializable
