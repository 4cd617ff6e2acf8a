/*
 * Runs the app's DAOs against an in-memory AppDatabaseRoom that is built before and closed after
 * each test. Each test mixes calls to r_2 with direct DAO queries, and its assertions pin the rows
 * those calls must leave behind: favourites and opened templates, saved posts per account,
 * reminders, and downloaded stickers with their categories.
 */
package app.content.db

import android.app.Application
import androidx.appcompat.app.r_2
import androidx.room.Room
import app.sticker.ReminderTable
import app.sticker.TemplateTable
import com.google.gson.Gson
import com.talrivo.pojos.Data
import com.talrivo.pojos.DataBean
import com.talrivo.roomDb.AppDatabaseRoom
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RoomStoresTest {
    private lateinit var db: AppDatabaseRoom

    @Before
    fun open() {
        // An in-memory database lives only while open, so each test starts empty. Allowing
        // main-thread queries lets the synchronous DAO calls run on the test thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabaseRoom::class.java)
            .allowMainThreadQueries().build()
    }

    @After
    fun close() = db.close()

    @Test
    fun favouriteIsAddedFoundAndRemovedKeepingTheOpenedTemplate() {
        val dao = db.appDao()
        val data = Gson().fromJson("""{"id":42,"name":"poster","updated_at":"2024-01-02","paid":1}""", Data::class.java)
        assertFalse(r_2.k(dao, "42"))
        r_2.d(dao, data)
        assertTrue(r_2.k(dao, "42"))
        assertEquals(listOf("poster"), dao.getFavorites().map { it.contentName })
        // The stored contentJson must parse back through Gson to a Data with the same id.
        assertEquals(42, Gson().fromJson(dao.findById(42)!!.contentJson, Data::class.java).id)
        r_2.g(dao, "42")
        assertFalse(r_2.k(dao, "42"))
        // After the favourite is removed, the template row is still present with its first
        // updated_at.
        assertEquals("2024-01-02", dao.getTemplate("42")!!.updatedAt)
        // opening it again records the server's newer version and does not make it a favourite
        r_2.a(dao, data.copy(updated_at = "2024-03-04"))
        // A single row with the newer date shows that the same template is updated in place rather
        // than added again.
        assertEquals(listOf("2024-03-04"), dao.getAll().map { it.updatedAt })
        assertTrue(dao.getFavorites().isEmpty())
        // The delete is by name, yet findById(42) also comes back empty afterwards.
        dao.deleteTemplate("poster")
        assertNull(dao.findById(42))
    }

    @Test
    fun myPostsAreListedForTheirAccountNewestFirstAndDeleted() {
        val dao = db.settingsDao()
        // The seventh constructor argument, the height here, is what findByTemplateName later
        // reports as flag.
        fun post(name: String, email: String, time: Long) =
            TemplateTable(name, "/saved/$name", "7", "p.png", "p.png", 1080, 1350, email, "", "", "", "", time, "0")
        val id = dao.insertPost(post("first", "", 1L))
        dao.insertPost(post("second", "a@b", 2L))
        dao.insertPost(post("other", "c@d", 3L))
        // A row with an empty email is also listed for "a@b", and the rows come newest first by
        // time (2 before 1). The "c@d" row is left out.
        assertEquals(listOf("second", "first"), dao.findAllByEmail("a@b").map { (it as TemplateTable).templateName })
        assertEquals(1350, dao.findByTemplateName("first")!!.flag)
        // insertPost returns the new row id, and deleteByKey takes it as a string.
        dao.deleteByKey(id.toString())
        assertNull(dao.findByTemplateName("first"))
    }

    @Test
    fun reminderIsInsertedFoundUpdatedAndDeleted() {
        val dao = db.storyDao()
        dao.insert(ReminderTable("t", 1000L, 1000L, "", "c1", "", "", "", 0, 0, "1", "-1", "body", "/saved/a/preview.png", 1080, 1920))
        val stored = dao.findByImagePath("/saved/a/preview.png")!!
        assertEquals(1, dao.countAll())
        stored.time = 5000L
        dao.update(stored)
        val listed = r_2.i(dao).single()
        // The listed entry's notificationAutoId is the stored row's id as text, and its
        // calenderTime shows the update to 5000.
        assertEquals(stored.id.toString(), listed.notificationAutoId)
        assertEquals(5000L, listed.calenderTime)
        assertEquals("c1", dao.findById(listed.notificationAutoId)!!.customId)
        dao.deleteReminder(listed.notificationAutoId)
        assertEquals(0, dao.countAll())
    }

    @Test
    fun downloadedStickerTakesItsCategoryColourAndIsStoredOnce() {
        val dao = db.userDao()
        val json = """{"id":9,"name":"star","category_id":3,"color":1,"paid":0,"free":1,"lock":0,"bg_color":"fff",
            "stickercategories":[{"id":3,"name":"shapes","bg_color":"#000"}]}"""
        val bean = Gson().fromJson(json, DataBean::class.java)
        r_2.e(dao, bean, 0, "", File("/stickers/star.png"))
        assertEquals("#000", dao.getStickerByServerId("9")!!.bgColor)
        // a colour category's own default colour comes before the sticker's
        r_2.e(dao, bean, 1, "", File("/stickers/star.png"))
        val sticker = dao.getStickerByServerId("9")!!
        // After the second call with 1, the colour is the sticker's own "fff" and no longer the
        // category's "#000".
        assertEquals("fff", sticker.bgColor)
        assertEquals(3L, sticker.catId)
        // The second call replaced the row for server id 9 instead of adding another one.
        assertEquals(1, dao.getAllStickers().size)
        r_2.f(dao, Gson().fromJson("""{"id":3,"name":"shapes"}""", DataBean::class.java), File("/stickers/shapes.png"))
        // The category row takes the given file's path as its path.
        assertEquals("/stickers/shapes.png", dao.getCategoryByServerId(3)!!.path)
    }
}
