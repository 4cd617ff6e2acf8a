/*
 * Wraps a list of Data entries with a count, date, server time and status; data defaults to an
 * empty list, and index defaults to -1 and is the only reassignable field.
 */
package com.talrivo.pojos

import java.io.Serializable
import java.util.ArrayList

data class TemplateItem(
    val count: Int, val data: ArrayList<Data> = ArrayList(), val date: Long,
    val server_time: Long,
    val status: Boolean,
    var index : Int = -1
):Serializable
