/*
 * Exercises MainActivity's Saved tab. Project folders are written to disk in the form the editor
 * saves them, and the tests then check listing, viewing and sharing, tolerance of broken folders,
 * deletion after a long press, and reminders set or edited through the date and time pickers. Each
 * test enters through openSavedTab, which writes the folders before MainActivity is built and then
 * taps the blank-canvas button. The static tap clocks and the Room instance are reset around every
 * test, since they outlast a single test. runUntil polls with a limit of 20000, and pickTomorrowAt
 * drives the two picker dialogs that both reminder tests open.
 */
package com.talrivo.fragments

import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.asset.AppConstants
import app.asset.FileUtils
import app.sticker.ReminderTable
import com.google.android.material.tabs.TabLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.FullScreenActivity
import com.talrivo.activities.ImageActivity
import com.talrivo.activities.Browse
import com.talrivo.activities.MainActivity
import com.talrivo.activities.ReminderTemplateActivity
import com.talrivo.activities.SplashActivity
import com.talrivo.roomDb.AppDatabaseRoom
import com.talrivo.viewModel.StubServer
import com.talrivo.views.TouchImageView
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class SavedTabTest {
    /**
     * Read through a getter, so the application is fetched again at every use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun clearStaticState() { // the tap guards' times and the database object outlive earlier tests
        AppConstants.serverTimeOffset = -1000L
        AppConstants.lastClickTime = -1000L
        // Clearing the tables removes rows a previous test left, which would change the counts
        // checked here. If @After already nulled the instance, this does nothing.
        AppDatabaseRoom.instance?.clearAllTables()
    }

    @After
    fun closeDatabase() { // the next test's application opens its own
        AppDatabaseRoom.instance?.close()
        AppDatabaseRoom.instance = null
    }

    /**
     * Every wait in this class passes the same limit of 20000 to Browse.runUntil.
     */
    private fun runUntil(what: String, done: () -> Boolean) = Browse.runUntil(what, 20000, done)

    /** Draws a frame, as the screen would: the buttons' fade-in animations start on drawing. */
    private fun draw(activity: android.app.Activity) {
        val root = activity.window.decorView
        // 1080x1920 is the qualifiers' 360x640 dp at xxhdpi's factor of 3. The decor view is
        // measured and laid out at that size, then drawn onto a bitmap of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        root.draw(android.graphics.Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
    }

    /** A project folder as EditActivity's save leaves it. */
    private fun saveProject(name: String): File {
        // The tests later find this folder through FileUtils.getSavedDir, so both paths must lead
        // to the same place.
        val dir = File(FileUtils.getRootDir(app), "saved/$name").apply { mkdirs() }
        // The preview is 108 pixels wide. The share test reads that width back through the content
        // provider.
        val image = Bitmap.createBitmap(108, 135, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        File(dir, "preview.png").outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The JSON file takes the folder's name. The broken-folder test relies on that name when
        // it truncates the file.
        File(dir, "$name.json").writeText("""{"projectId":9001,"projectName":"$name","w":1080,"h":1350,"isBlankCanvas":0,"data":[]}""")
        return dir
    }

    private fun openSavedTab(vararg projects: String): MainActivity {
        // StubServer is set up, and its Play Store installed, before MainActivity is built.
        StubServer.server
        StubServer.installPlayStore()
        // Folders are written before the activity is created, so they are already on disk when the
        // tab first reads the saved folder.
        projects.forEach { saveProject(it) }
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().visible().get()
        main.findViewById<View>(R.id.cl_blank_canvas).performClick()
        return main
    }

    private fun savedList(main: MainActivity) = main.findViewById<RecyclerView>(R.id.recyclerView_saved)

    @Test
    fun aSavedProjectShowsInTheListAndOpensInTheViewer() {
        val main = openSavedTab("poster_1")
        val project = File(FileUtils.getSavedDir(main), "poster_1")
        // itemCount counts as 0 while the list or its adapter is missing, so the wait keeps
        // polling instead of throwing.
        runUntil("the saved project in the list") { (savedList(main)?.adapter?.itemCount ?: 0) == 1 }
        runUntil("its row on screen") { savedList(main).findViewHolderForAdapterPosition(0) != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // taps within 600 ms of the last one are dropped
        savedList(main).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // nextStartedActivity pops the intent, so it is read once and reused to build the viewer.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(ImageActivity::class.java.name, next.component!!.className)
        val viewer = Robolectric.buildActivity(ImageActivity::class.java, next).setup().visible().get()
        // The frame is drawn again on every poll, so the buttons' fade-in keeps getting frames
        // until the buttons are visible.
        runUntil("the viewer's share buttons") { draw(viewer)
            viewer.findViewById<View>(R.id.imageEditNextBtn).visibility == View.VISIBLE }
        viewer.findViewById<View>(R.id.infoImageView).performClick()
        var chooser: Intent? = null
        // Started intents are drained until a chooser appears. The send intent inside it carries
        // the shared stream.
        runUntil("the share chooser") { shadowOf(viewer).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER }?.also { chooser = it } != null }
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val stream = send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        // The stream must use the app's provider authority. Decoding it must give back the saved
        // preview's width of 108.
        assertEquals("com.talrivo.provider", stream.authority)
        assertEquals(108, android.graphics.BitmapFactory.decodeStream(app.contentResolver.openInputStream(stream)).width)

        // Another idle second lets the next tap pass the tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        viewer.findViewById<View>(R.id.pagerImg).performClick()
        val zoom = shadowOf(viewer).nextStartedActivity
        // The zoom screen gets the preview file's absolute path, and FullScreenActivity must then
        // show a drawable.
        assertEquals(File(project, "preview.png").absolutePath, zoom.getStringExtra("path"))
        val full = Robolectric.buildActivity(FullScreenActivity::class.java, zoom).setup().get()
        assertNotNull(full.findViewById<TouchImageView>(R.id.fullImageView).drawable)

        viewer.findViewById<View>(R.id.backImage).performClick() // the edit button over imageEditNextBtn
        // The edit action passes the project folder's path, not the JSON file's path, under the
        // JSON_FILE key.
        assertEquals(project.absolutePath, shadowOf(viewer).nextStartedActivity.getStringExtra("JSON_FILE"))
    }

    @Test
    fun aBrokenProjectFolderDoesNotHideTheOthers() {
        // One folder loses its preview and another gets truncated JSON. Both are written before
        // the four complete folders.
        saveProject("poster_no_preview").resolve("preview.png").delete()
        saveProject("poster_cut").resolve("poster_cut.json").writeText("""{"projectId":9001,"projectName":""") // a save cut short
        val main = openSavedTab("poster_1", "poster_2", "poster_3", "poster_4")
        runUntil("the saved list") { savedList(main)?.adapter != null }
        // Comparing a set of folder names ignores order. All four complete folders must be listed,
        // and neither broken folder may appear.
        assertEquals(setOf("poster_1", "poster_2", "poster_3", "poster_4"),
            savedFragment(main).myPostPaths.map { it.file.parentFile!!.name }.toSet())
    }

    @Test
    fun aLongPressSelectsAProjectAndDeleteRemovesItsFolderAndRow() {
        val main = openSavedTab("poster_a", "poster_b")
        runUntil("both projects in the list") { (savedList(main)?.adapter?.itemCount ?: 0) == 2 }
        runUntil("their rows on screen") { savedList(main).findViewHolderForAdapterPosition(1) != null }
        val dao = MyApplication.instance.myPostDAO
        // The row for position 0 is found through its 128 path and captured before deletion, so
        // its folder and id can be checked afterwards.
        val gone = dao.findAllByEmail("").first { it.previewImage == savedFragment(main).myPostPaths[0]._128_path }
        savedList(main).findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        val fragment = savedFragment(main)
        // The action mode's title is the number of selected rows, so a single long press must show
        // "1".
        assertEquals("1", fragment.actionMode!!.title)
        assertTrue(savedList(main).isShown)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Delete is triggered through the fragment's menu. The folder and the adapter row are
        // checked right away, while the DAO row is awaited below.
        fragment.menu!!.performIdentifierAction(R.id.action_delete, 0)
        assertFalse(File(gone.previewImage).parentFile!!.exists())
        assertEquals(1, savedList(main).adapter!!.itemCount)
        // The remaining ids must be exactly the other project's id: the deleted row is gone and
        // nothing else was removed.
        runUntil("its row deleted") { dao.findAllByEmail("").map { it.id } == listOf(dao.findAllByEmail("").single { it.id != gone.id }.id) }
        // Deleting also ends the action mode, and the list stays on screen.
        assertNull(fragment.actionMode)
        assertTrue(savedList(main).isShown)
    }

    @Test
    fun aReminderSetFromAProjectsSheetPostsItsNotificationWhichOpensTheReminderScreen() {
        val main = openSavedTab("poster_r")
        runUntil("the project's row") { savedList(main)?.findViewHolderForAdapterPosition(0) != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The row's reminder icon opens a sheet. cl_shareReminder in that sheet leads to the date
        // picker that pickTomorrowAt expects.
        savedList(main).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_rem_select_adapter_images).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cl_shareReminder).performClick()
        val at = pickTomorrowAt(10, 30)
        val preview = File(FileUtils.getSavedDir(main), "poster_r/preview.png").absolutePath
        // The reminder row is looked up by the preview image's absolute path.
        val row = MyApplication.instance.reminderDAO.findByImagePath(preview)!!
        // Dividing by 60000 compares whole minutes, so seconds and milliseconds on either side are
        // ignored.
        assertEquals(at.timeInMillis / 60_000, row.time / 60_000)
        // Exactly one alarm must be scheduled, and it must fire at the time stored in the row.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        assertEquals(row.time, alarm.triggerAtTime)

        // The alarm is fired by hand: its PendingIntent's saved intent is broadcast, then the main
        // looper runs until idle.
        app.sendBroadcast(shadowOf(alarm.operation).savedIntent)
        shadowOf(Looper.getMainLooper()).idle()
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The notification's content intent starts SplashActivity. The splash screen is then
        // expected to hand off to ReminderTemplateActivity.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, shadowOf(posted.contentIntent).savedIntent).setup().get()
        var next: Intent? = null
        runUntil("the reminder screen") { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        assertEquals(ReminderTemplateActivity::class.java.name, next!!.component!!.className)
        val screen = Robolectric.buildActivity(ReminderTemplateActivity::class.java, next).setup().get()
        assertEquals(preview, screen.intent.getStringExtra("image"))
        // the share icon is on the view wired for sharing, and the unwired one shows none
        assertEquals(R.drawable.ic_share, shadowOf(screen.findViewById<android.widget.ImageView>(R.id.imageViewSnapchat).drawable).createdFromResId)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.imageViewShare).visibility)
    }

    @Test
    fun theRemindersListEditsAReminderTimeAndDeletesItFromItsSheet() {
        val dao = MyApplication.instance.reminderDAO
        val image = saveProject("poster_m").resolve("preview.png").absolutePath
        val at = System.currentTimeMillis() + 3_600_000
        // A reminder due in 3,600,000 ms, one hour, is inserted straight into the DAO before the
        // activity starts. It points at the saved 108x135 preview.
        dao.insert(ReminderTable("t", at, at, "", "c", "", "", "", 0, 0, "-1", "-1", "", image, 108, 135))
        val main = openSavedTab()
        // Three tabs show that the Saved pager is ready. The reminders list is at index 2.
        runUntil("the Saved tab's lists") { main.findViewById<TabLayout>(R.id.tabLayoutSaved).tabCount == 3 }
        main.findViewById<TabLayout>(R.id.tabLayoutSaved).getTabAt(2)!!.select()
        // The RecyclerView is looked up again at every use, because the row is read again after
        // each dialog closes.
        val list = { main.findViewById<RecyclerView>(R.id.rvReminder) }
        runUntil("the reminder's row") { list()?.findViewHolderForAdapterPosition(0) != null }
        val row = list().findViewHolderForAdapterPosition(0)!!.itemView
        val card = row.findViewById<View>(R.id.cardView) // a tall image's card: "H, 1:0.445..."
        assertTrue(card.width > row.width * 0.9 && Math.abs(card.height - card.width * 0.4451) < 2)
        // crossButton opens the reminder's sheet, and iconEditLayout in it leads to the same
        // date-then-time pickers.
        list().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.crossButton).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iconEditLayout).performClick()
        val later = pickTomorrowAt(18, 45)
        assertEquals(later.timeInMillis / 60_000, dao.getAll().single().time / 60_000)
        // Editing must reschedule, not add, so exactly one alarm remains and it fires at the new
        // stored time.
        assertEquals(dao.getAll().single().time, shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single().triggerAtTime)

        // The row is fetched again after the edit instead of reusing the earlier view.
        runUntil("the reminder's row again") { list()?.findViewHolderForAdapterPosition(0) != null }
        list().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.crossButton).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iconDeleteLayout).performClick()
        // Delete is confirmed in a second dialog, which is then the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layoutConfirmDelete).performClick()
        assertTrue(dao.getAll().isEmpty())
        assertEquals(0, list().adapter!!.itemCount)
    }

    /** Picks tomorrow in the date picker that is showing, then [hour]:[minute] in the time picker it opens. */
    private fun pickTomorrowAt(hour: Int, minute: Int): Calendar {
        // add is used for the day, not set, so month and year ends roll over: for example, the
        // 31st becomes the 1st of the next month. Seconds and milliseconds stay at their current
        // values, which is why callers compare in whole minutes.
        val at = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Idling lets the time picker that the date picker's positive button opens appear before
        // it is read as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run {
            updateTime(hour, minute)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Idling lets the chosen time take effect before the caller checks the DAO and the alarms.
        shadowOf(Looper.getMainLooper()).idle()
        return at
    }

    /**
     * single() fails if there is no SavedProjectsFragment, or more than one.
     */
    private fun savedFragment(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<SavedProjectsFragment>().single()
}
