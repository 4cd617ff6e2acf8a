/*
 * Maps a "stickers" row that names its category both by catId and by catName, next to a server id,
 * a name and a file path. The free, paid, lock and isColor columns are stored as ints, and
 * bg_color as a string.
 */
package com.talrivo.newdb

import app.database.PostPlusDatabase as AppDatabase
import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table
import java.io.Serializable

@Table(database = AppDatabase::class, name = "stickers")
class StickersTable : Model(), Serializable {
    @PrimaryKey
    val id = -1L

    @Column(name = "serverId")
    var serverId = ""

    /**
     * The -1L default stands until a category id is assigned.
     */
    @Column(name = "catId")
    var catId = -1L

    @Column(name = "catName")
    var catName = ""

    @Column(name = "name")
    var name: String = ""

    @Column(name = "path")
    var path = ""

    @Column(name = "free")
    var free = 0

    @Column(name = "paid")
    var paid = 0

    @Column(name = "lock")
    var lock = 0

    @Column(name = "isColor")
    var isColor = 0

    @Column(name = "bg_color")
    var bgColor = ""
}
