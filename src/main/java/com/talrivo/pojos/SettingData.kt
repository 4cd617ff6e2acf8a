/*
 * Carries settings fields that all have defaults, so an instance can be built with no arguments;
 * user_sync is the only field that can be reassigned.
 */
package com.talrivo.pojos

import java.io.Serializable

data class SettingData(
    var user_sync: Int =  0,
    val extra: Extras? = null,
    val rates: Any? = null,
    val shareapp: dataTemplate? = null,
    val rateapp: dataTemplate? = null,
    val updates: dataTemplate? = null,
    val sale: Sale? = null
):Serializable
