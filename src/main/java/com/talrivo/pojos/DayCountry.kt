package com.talrivo.pojos

import java.io.Serializable

/** A country a celebration day belongs to, with its flag (the days' child reference "countries"). */
data class DayCountry(
    val id: Int = -1,
    val name: String = "",
    val code: String = "",
    val flag_image: FlagImage
) : Serializable
