/*
 * Maps a "font_types" row that stores a fontId, a style name and a font file path. mTypeface and
 * isSelected have no column annotation and hold only in-memory state.
 */
package com.talrivo.newdb

import android.graphics.Typeface
import app.database.PostPlusDatabase as AppDatabase
import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table
import java.io.Serializable

@Table(database = AppDatabase::class, name = "font_types")
class FontTypeTable : Model(), Serializable {
    var mTypeface: Typeface? = null

    var isSelected = false

    @PrimaryKey
    val id = -1L

    @Column(name = "fontId")
    var fontId = -1L

    @Column(name = "typeName")
    var typeName = ""

    @Column(name = "fontPath")
    var fontPath = ""
}
