package base

import android.database.sqlite.SQLiteDatabase
import com.reactiveandroid.internal.database.migration.Migration

/**
 * Version 6 of the "postplus" database stores each sticker's background colour.
 */
class Migration5To6 : Migration(5, 6) {
    override fun migrate(database: SQLiteDatabase) {
        database.execSQL("ALTER TABLE `stickers` ADD COLUMN `bg_color` TEXT")
    }
}
