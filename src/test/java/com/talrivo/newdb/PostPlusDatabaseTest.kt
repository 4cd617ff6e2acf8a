/*
 * Checks the postplus ReActiveAndroid database: saving and querying font types, and upgrading a
 * version-4 file through the registered migrations so that stickers can be saved with a colour.
 * init builds one config with four model classes and two migrations. It must run before any save
 * or Select. The second test writes its old-version file first, so init finds it and migrates it.
 * ReActiveAndroid is destroyed after each test.
 */
package com.talrivo.newdb

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import app.database.PostPlusDatabase
import base.Migration4To5
import base.Migration5To6
import com.reactiveandroid.ReActiveAndroid
import com.reactiveandroid.ReActiveConfig
import com.reactiveandroid.internal.database.DatabaseConfig
import com.reactiveandroid.query.Select
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PostPlusDatabaseTest {
    private val context = RuntimeEnvironment.getApplication()

    // as MyApplication's StartupTask registers it
    private fun init() = ReActiveAndroid.init(
        ReActiveConfig.Builder(context)
            .addDatabaseConfigs(
                DatabaseConfig.Builder(PostPlusDatabase::class.java)
                    .addModelClasses(FontTable::class.java, FontTypeTable::class.java, StickerCategoryTable::class.java, StickersTable::class.java)
                    .addMigrations(Migration4To5(), Migration5To6())
                    .build()
            )
            .build()
    )

    @After
    fun close() = ReActiveAndroid.destroy()

    @Test
    fun importedFontTypeIsSavedAndSelectedByItsPath() {
        init()
        val fontType = FontTypeTable()
        fontType.typeName = "Bold"
        fontType.fontPath = "/fonts/OpenSans-Bold.ttf"
        // save returns the new row's id, which is compared with the fetched row's id below.
        val id = fontType.save()
        FontTypeTable().apply { typeName = "Regular"; fontPath = "/fonts/OpenSans-Regular.ttf" }.save()
        val found = Select.from(FontTypeTable::class.java).where("fontPath = ?", "/fonts/OpenSans-Bold.ttf").fetchSingle()!!
        assertEquals(id, found.id)
        assertEquals("Bold", found.typeName)
        // fontId was never set, and the saved row reads it back as -1.
        assertEquals(-1L, found.fontId)
        // Both saved rows exist, so the where clause above picked one of two rows.
        assertEquals(2, Select.from(FontTypeTable::class.java).fetch().size)
    }

    @Test
    fun versionFourDatabaseIsMigratedToStoreStickerColours() {
        // The file is created at the database's own path before init, so init opens this file
        // instead of making a new one.
        val file = context.getDatabasePath("postplus")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE fonts (id INTEGER PRIMARY KEY AUTOINCREMENT, hasType INTEGER, fontName TEXT NOT NULL ON CONFLICT FAIL)")
            it.execSQL("CREATE TABLE font_types (id INTEGER PRIMARY KEY AUTOINCREMENT, fontId INTEGER, typeName TEXT, fontPath TEXT)")
            // Version 4 leaves the registered Migration4To5 and Migration5To6 to upgrade the file,
            // in that order.
            it.version = 4
        }
        init()
        // Saving and reading back bgColor depends on the stickers table that the upgrade leaves
        // behind.
        StickersTable().apply { serverId = "9"; name = "star"; bgColor = "#fff" }.save()
        val sticker = Select.from(StickersTable::class.java).where("serverId = ?", "9").fetchSingle()!!
        assertEquals("#fff", sticker.bgColor)
    }
}
