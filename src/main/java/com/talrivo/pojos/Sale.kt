package com.talrivo.pojos

import java.io.Serializable

/** The "sale" module of the server settings: whether a sale runs, where not, and its images. */
data class Sale(
    val status: Int = 0,
    val countries: ArrayList<SaleCountries>? = null,
    val home_image: Image? = null,
    val setting_image: Image? = null,
    val pro_image: Image? = null
) : Serializable
