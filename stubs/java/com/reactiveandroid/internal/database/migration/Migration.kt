// Stand-in for ReActiveAndroid's schema migration (the library is not served): one step from
// startVersion to endVersion, run by the stand-in's open helper on upgrade.
package com.reactiveandroid.internal.database.migration

import android.database.sqlite.SQLiteDatabase

abstract class Migration(val startVersion: Int, val endVersion: Int) {
    abstract fun migrate(database: SQLiteDatabase)
}
