/*
 * Declares the Room database over five entity tables at schema version 2. Room generates the five
 * DAO accessors, and the companion holds a shared instance.
 */
package com.talrivo.roomDb

import androidx.room.Database
import androidx.room.RoomDatabase
import app.content.db.CacheDao
import app.content.db.ContentDao
import app.content.db.ImageStore
import app.content.db.MyPostDao
import app.content.db.StickerDao
import app.sticker.ContentTable
import app.sticker.ReminderTable
import app.sticker.StickerCategoryTable2
import app.sticker.StickerRow
import app.sticker.TemplateTable

/**
 * Any change to these entities needs a version bump, or Room rejects the schema when the database
 * is opened.
 */
@Database(
    entities = [ContentTable::class, StickerRow::class, StickerCategoryTable2::class, ReminderTable::class, TemplateTable::class],
    version = 2
)
abstract class AppDatabaseRoom : RoomDatabase() {
    companion object {
        /**
         * A plain mutable holder; callers must assign it before reading it.
         */
        var instance: AppDatabaseRoom? = null
    }
    abstract fun appDao(): ContentDao
    abstract fun cacheDao(): CacheDao
    abstract fun storyDao(): ImageStore
    abstract fun userDao(): StickerDao
    abstract fun settingsDao(): MyPostDao
}
