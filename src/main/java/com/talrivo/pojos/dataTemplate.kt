package com.talrivo.pojos

import java.io.Serializable

/** One module of the server's modules-contents answer: updates, shareapp or rateapp. */
data class dataTemplate(
    val status: Int = 0,
    val force: Int = 0,
    val app_ver: String? = null,
    val link: String? = null,
    val link_text: String? = null,
    val text: String? = null,
    val image: Image? = null
) : Serializable
