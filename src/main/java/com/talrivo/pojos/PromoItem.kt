/*
 * Serializable holder of a Data list plus count, server_time and status.
 */
package com.talrivo.pojos

import java.io.Serializable

data class PromoItem(
    val data: ArrayList<Data>,
    val count: Int,
    val server_time: Long,
    val status: Boolean
): Serializable
