/*
 * Holds a SettingData payload with its status flag and server time, all serializable together.
 */
package com.talrivo.pojos

import java.io.Serializable

data class SettingContent(

    val data: SettingData,
    val status: Boolean,
    val server_time: Long
):Serializable
