// Stand-in for ReActiveAndroid's ReActiveConfig (the library is not served): the context and the
// databases ReActiveAndroid.init opens.
package com.reactiveandroid

import android.content.Context
import com.reactiveandroid.internal.database.DatabaseConfig

class ReActiveConfig private constructor(val context: Context, val databaseConfigs: List<DatabaseConfig>) {
    class Builder(private val context: Context) {
        private val configs = ArrayList<DatabaseConfig>()

        fun addDatabaseConfigs(vararg databaseConfigs: DatabaseConfig) = apply { configs.addAll(databaseConfigs) }
        fun build() = ReActiveConfig(context.applicationContext ?: context, configs)
    }
}
