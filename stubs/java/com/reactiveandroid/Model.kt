// Stand-in for ReActiveAndroid's Model (the library is not served): a row of the table its
// subclass's @Table names; save inserts it (or replaces the row with its id) and sets the id.
package com.reactiveandroid

import android.database.sqlite.SQLiteDatabase

abstract class Model {
    fun save(): Long {
        val info = ReActiveAndroid.tableInfo(javaClass)
        val database = ReActiveAndroid.database(javaClass)
        val values = info.toValues(this)
        val id = info.id(this)
        val newId = if (id <= 0) {
            database.insertOrThrow(info.name, null, values)
        } else {
            values.put(info.primaryKey.name, id)
            database.insertWithOnConflict(info.name, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
        if (newId == -1L) throw IllegalStateException("could not save a row of ${info.name}")
        info.setId(this, newId)
        return newId
    }

    fun delete() {
        val info = ReActiveAndroid.tableInfo(javaClass)
        ReActiveAndroid.database(javaClass)
            .delete(info.name, "`${info.primaryKey.name}` = ?", arrayOf(info.id(this).toString()))
    }
}
