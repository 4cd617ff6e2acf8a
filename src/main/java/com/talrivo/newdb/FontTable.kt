/*
 * Maps a row of the ReactiveAndroid "fonts" table, where only hasType, fontName and the primary
 * key carry column annotations; writing a null fontName fails the insert.
 */
package com.talrivo.newdb

import app.database.PostPlusDatabase as AppDatabase
import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.ConflictAction
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table
import java.io.Serializable

@Table(database = AppDatabase::class, name = "fonts")
class FontTable : Model(), Serializable {
    @Column(name = "hasType")
    var hasType = 0

    var isSelected = false

    var selectedIndex = 0

    @PrimaryKey
    val id = -1L

    @Column(name = "fontName", onNullConflict = ConflictAction.FAIL)
    var fontName: String = ""

    /**
     * Has no column annotation; it holds this font's FontTypeTable entries in memory, and those
     * entries carry their own fontId column.
     */
    var fontTypesList: ArrayList<FontTypeTable> = ArrayList()
}
