/*
 * Bundles a list of sticker data with a count, a server timestamp and a status flag, as one
 * Serializable value.
 */
package com.talrivo.model

import com.talrivo.pojos.DataBean
import java.io.Serializable

data class StickerItem(val data: ArrayList<DataBean>,
                       val count: Int,
                       val server_time: Long,
                       val status: Boolean): Serializable
