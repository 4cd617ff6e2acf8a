package com.talrivo.pojos

import java.io.Serializable

/** A country (by code) excluded from the sale. */
data class SaleCountries(
    val code: String = ""
) : Serializable
