/*
 * Maps a "stickerCategory" row with a server-side id string, a path and a name. A null name makes
 * the write fail because of ConflictAction.FAIL.
 */
package com.talrivo.newdb

import app.database.PostPlusDatabase as AppDatabase
import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.ConflictAction
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table
import java.io.Serializable

@Table(database = AppDatabase::class, name = "stickerCategory")
class StickerCategoryTable : Model(), Serializable {
    @PrimaryKey
    val id = -1L

    @Column(name = "serverId")
    var serverId = ""

    @Column(name = "name", onNullConflict = ConflictAction.FAIL)
    var name: String = ""

    @Column(name = "path")
    var path = ""
}
