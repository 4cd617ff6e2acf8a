/*
 * Same shape as CategoryItem, but its list holds CelebrationData and defaults to empty.
 */
package com.talrivo.pojos

import java.io.Serializable

data class CelebrationBean(
    val count: Int,
    val data: ArrayList<CelebrationData> = ArrayList(),
    val server_time: Long,
    val status: Boolean
) : Serializable
