package com.talrivo.pojos

import java.io.Serializable

/** A celebration day of a month (server "months" with child "days"). */
data class Day(
    val id: Int = -1,
    val name: String = "",
    val description: String? = null,
    val celebrate_date: String = "",
    val preview_image: CelebrationPreviewImage,
    val countries: ArrayList<DayCountry>? = null
) : Serializable
