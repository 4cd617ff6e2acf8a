/*
 * Seeds the legacy SQLite tables and the ReActiveAndroid sticker tables, starts the splash screen
 * twice, then reads the Room database back. Favourite rows are expected to merge into contents
 * keyed by server id, and only one of the two notifications should become a story. The second
 * launch must add nothing, and the moved source rows must be empty afterwards.
 */
package com.talrivo.activities

import android.content.ContentValues
import com.reactiveandroid.query.Select
import com.talrivo.MyApplication
import com.talrivo.newdb.StickerCategoryTable
import com.talrivo.newdb.StickersTable
import com.talrivo.roomDb.AppDatabaseRoom
import database.DatabaseHelper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SplashMigrationTest {
    @After
    fun closeDatabase() {
        // Closing and clearing the Room singleton after each run makes the next test's application
        // build its own database instead of reusing this one.
        AppDatabaseRoom.instance?.close()
        AppDatabaseRoom.instance = null
    }

    @Test
    fun legacyRowsAndOldStickersAreCopiedIntoRoomOnce() {
        val app = RuntimeEnvironment.getApplication() as MyApplication
        ShadowLooper.idleMainLooper() // StartupTask has opened the ReActiveAndroid database
        // A real file on disk, so this notification's image path resolves, unlike the second row's
        // /nowhere.png.
        val image = File(app.filesDir, "saved/a/preview.png").apply { parentFile!!.mkdirs(); writeText("png") }
        DatabaseHelper(app).writableDatabase.use { legacy ->
            legacy.insert("tb_templates", null, ContentValues().apply {
                put("server_id", "5"); put("template_id", "poster"); put("template_JSON", "{}")
                put("template_updated_at", "2020-01-01"); put("template_paid", 1)
            })
            // Favourite 5 points at the template above and carries no JSON of its own. Favourite 6
            // has no template row and brings its JSON, so the merged contents must come from both
            // tables.
            legacy.insert("tb_favourites", null, ContentValues().apply { put("server_id", "5"); put("template_id", "5") })
            legacy.insert("tb_favourites", null, ContentValues().apply {
                put("server_id", "6"); put("template_id", "6"); put("fav_template_JSON", "{\"id\":6}")
            })
            legacy.insert("notification", null, ContentValues().apply {
                put("title", "t"); put("time", 9L); put("custom_id", "c1"); put("imagepath", image.absolutePath)
            })
            legacy.insert("notification", null, ContentValues().apply { put("title", "gone"); put("imagepath", "/nowhere.png") })
        }
        StickerCategoryTable().apply { serverId = "3"; name = "shapes"; path = "/stickers/shapes.png" }.save()
        StickersTable().apply { serverId = "9"; catId = 3; name = "star"; path = "/stickers/star.png" }.save()

        Robolectric.buildActivity(SplashActivity::class.java).create().start()
        // A second launch over the same data: the counts asserted below (two contents, one story,
        // one sticker) show the copy did not run again.
        Robolectric.buildActivity(SplashActivity::class.java).create().start()

        val room = AppDatabaseRoom.instance!!
        val contents = room.appDao().getAll().sortedBy { it.serverId }
        assertEquals(listOf(5, 6), contents.map { it.serverId })
        // Both contents are favourites: 5 through its matching favourite row, 6 because it came
        // only from the favourites table.
        assertEquals(listOf(1, 1), contents.map { it.isFavorite })
        assertEquals("2020-01-01", contents[0].updatedAt)
        assertEquals("{\"id\":6}", contents[1].contentJson)
        // Only custom id c1 arrives; the row whose image path does not exist is not copied.
        assertEquals(listOf("c1"), room.storyDao().getAll().map { it.customId })
        assertEquals("star", room.userDao().getStickerByServerId("9")!!.stickerName)
        assertEquals(1, room.userDao().getAllStickers().size)
        assertEquals("shapes", room.userDao().getCategoryByServerId(3)!!.name)
        // The ReActiveAndroid sticker rows are emptied once their copies are in Room.
        assertTrue(Select.from(StickersTable::class.java).fetch().isEmpty())
        DatabaseHelper(app).readableDatabase.use { legacy ->
            legacy.rawQuery("SELECT title FROM notification", null).use { assertEquals(1, it.count) }
            legacy.rawQuery("SELECT * FROM tb_templates", null).use { assertEquals(0, it.count) }
            legacy.rawQuery("SELECT * FROM tb_favourites", null).use { assertEquals(0, it.count) }
        }
    }
}
