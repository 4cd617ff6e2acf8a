package com.talrivo.pojos

import java.io.Serializable

/** The "extra" module of the server settings: contact and policy links, and the ad network. */
data class Extras(
    val feedback_mail: String? = null,
    val policy_url: String? = null,
    val purchase_policy_url: String? = null,
    val insta_id: String? = null,
    val ads: String? = null
) : Serializable
