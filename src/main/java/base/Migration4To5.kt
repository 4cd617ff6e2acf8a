/*
 * Moves the schema from version 4 to 5 by creating the two sticker tables, each keyed by an
 * autoincrement id.
 */
package base

import android.database.sqlite.SQLiteDatabase
import com.reactiveandroid.internal.database.migration.Migration

/**
 * Version 5 of the "postplus" database adds the downloaded sticker categories and stickers.
 */
class Migration4To5 : Migration(4, 5) {
    override fun migrate(database: SQLiteDatabase) {
        // IF NOT EXISTS skips a table that is already present; an insert with a null name fails
        // under ON CONFLICT FAIL.
        database.execSQL("CREATE TABLE IF NOT EXISTS `stickerCategory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `serverId` TEXT, `name` TEXT NOT NULL ON CONFLICT FAIL, `path` TEXT)")
        database.execSQL("CREATE TABLE IF NOT EXISTS `stickers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `serverId` TEXT, `catId` INTEGER, `catName` TEXT, `name` TEXT, `path` TEXT, `free` INTEGER, `paid` INTEGER, `lock` INTEGER, `isColor` INTEGER)")
    }
}
