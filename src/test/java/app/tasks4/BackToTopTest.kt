/*
 * Tests that the back-to-top arrows on the Days list, a day's detail, the reminders list and the
 * downloaded stickers tab scroll their list back to offset 0 and hide themselves. It also checks
 * that scrolling the Saved list hides its footer, and that the sticker picker shows and hides
 * no_connection_layout as network broadcasts arrive. Before each test the two tap clocks are set
 * back and the Room tables emptied. After each test the database is closed and its shared instance
 * set to null. tapAndSettle and network both advance the main looper by one second after acting,
 * so delayed work and smooth scrolls finish before anything is read. Fixtures are written as files
 * under the app's directories and as a reminder row.
 */
package app.tasks4

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.asset.AppConstants
import app.asset.FileUtils
import app.base.DownloadedStickersFragment
import app.sticker.ReminderTable
import com.google.android.material.tabs.TabLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.Browse
import com.talrivo.activities.DaysDetailActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.StickersActivity
import com.talrivo.editing.EditActivity
import com.talrivo.fragments.SavedProjectsFragment
import com.talrivo.pojos.Data
import com.talrivo.roomDb.AppDatabaseRoom
import com.talrivo.viewModel.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File

/** The lists' back-to-top taps, the Saved list's scroll, and the sticker screen's reaction to the network. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class BackToTopTest {
    /**
     * A getter, so every use reads the application Robolectric created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun noTapsBefore() {
        // The same reset BrowseTest does before each test.
        AppConstants.serverTimeOffset = -1000L
        AppConstants.lastClickTime = -1000L
        // The safe call makes this a no-op when no database instance exists yet.
        AppDatabaseRoom.instance?.clearAllTables()
    }

    @After
    fun closeDatabase() {
        AppDatabaseRoom.instance?.close()
        // Leaves the shared instance null, so nothing from this test's closed database reaches the
        // next test.
        AppDatabaseRoom.instance = null
    }

    private fun tapAndSettle(view: View) {
        // Put back to -1000 before every click, as in setup, so each tap in one test starts from
        // the same clock value.
        AppConstants.serverTimeOffset = -1000L
        view.performClick()
        // Ten steps of 100 ms move the looper clock one second, letting delayed posts and smooth
        // scrolls run out before offsets are read.
        repeat(10) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }
    }

    @Test
    fun daysAndADaysTemplatesGoBackToTheTop() {
        val main = Browse.main()
        // cl_bulk_import switches the main screen to the Days tab.
        main.findViewById<View>(R.id.cl_bulk_import).performClick()
        val months = Browse.list(main, R.id.recyclerViewDays)
        // Scrolling to the last month moves the list off the top, so an offset of 0 afterwards
        // shows that the arrow scrolled it.
        months.scrollToPosition(months.adapter!!.itemCount - 1)
        val day = Browse.day(months, "Diwali")
        tapAndSettle(main.findViewById(R.id.ivScroll))
        assertEquals(0, months.computeVerticalScrollOffset())

        day.performClick()
        val detail = Browse.next(main, DaysDetailActivity::class.java)
        val list = Browse.list(detail, R.id.recyclerViewDaysDetail)
        val arrow = detail.findViewById<View>(R.id.upArrow)
        // Forced visible, so the tap reaches the arrow without first scrolling the detail list;
        // the check below expects the tap to hide it again.
        arrow.visibility = View.VISIBLE
        tapAndSettle(arrow)
        assertEquals(View.GONE, arrow.visibility)
        assertEquals(0, list.computeVerticalScrollOffset())
    }

    @Test
    fun savedScrollHidesTheFooterAndRemindersGoBackToTheTop() {
        StubServer.server
        StubServer.installPlayStore()
        val image = File(FileUtils.getRootDir(app), "saved/poster_r").apply { mkdirs() }.resolve("preview.png")
        android.graphics.Bitmap.createBitmap(108, 135, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, image.outputStream())
        image.resolveSibling("poster_r.json").writeText("""{"projectId":9001,"projectName":"poster_r","w":1080,"h":1350,"isBlankCanvas":0,"data":[]}""")
        // A reminder due one hour (3,600,000 ms) ahead that points at the preview image and its
        // 108x135 size.
        val at = System.currentTimeMillis() + 3_600_000
        MyApplication.instance.reminderDAO.insert(ReminderTable("t", at, at, "", "c", "", "", "", 0, 0, "-1", "-1", "", image.absolutePath, 108, 135))
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().visible().get()
        // cl_blank_canvas switches to the Saved tab.
        main.findViewById<View>(R.id.cl_blank_canvas).performClick()
        val saved = main.findViewById<RecyclerView>(R.id.recyclerView_saved)
        // The safe calls cover the moments before the Saved tab has inflated its list.
        Browse.runUntil("the saved project") { (saved?.adapter?.itemCount ?: 0) == 1 }
        val footer = main.supportFragmentManager.fragments.filterIsInstance<SavedProjectsFragment>().single()
            .requireView().findViewById<View>(R.id.frame_layout_footer_description_grid)
        footer.visibility = View.VISIBLE
        saved.smoothScrollBy(0, 50)
        // Checked straight after smoothScrollBy with no idling, so the footer must be hidden as
        // the scroll starts.
        assertEquals(View.GONE, footer.visibility)

        // Index 2, the third of the Saved tab's lists, holds the reminders.
        main.findViewById<TabLayout>(R.id.tabLayoutSaved).getTabAt(2)!!.select()
        Browse.runUntil("the reminder's row") { main.findViewById<RecyclerView>(R.id.rvReminder)?.findViewHolderForAdapterPosition(0) != null }
        val arrow = main.findViewById<View>(R.id.remindersMenu)
        tapAndSettle(arrow)
        assertEquals(View.GONE, arrow.visibility)
        assertEquals(0, main.findViewById<RecyclerView>(R.id.rvReminder).computeVerticalScrollOffset())
    }

    private fun network(on: Boolean, picker: StickersActivity) {
        // Online means a connected Wi-Fi NetworkInfo; offline means no active network at all.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(
            if (on) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
        // Broadcasts ACTION_CHECK_INTERNET and then advances the looper one second, so the
        // picker's receiver has run before the caller looks at the screen.
        picker.sendBroadcast(Intent("ACTION_CHECK_INTERNET"))
        repeat(10) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }
    }

    @Test
    fun stickersShowTheOfflinePanelAndSearchAgainOnceOnline() {
        StubServer.server
        StubServer.installPlayStore()
        // A one-layer template on disk under the content directory, so EditActivity has a project
        // to open.
        val dir = File(FileUtils.getContentDir(app), "sticker_poster").apply { mkdirs() }
        File(dir, "sticker_poster.json").writeText("""{"projectId":9003,"projectName":"sticker_poster","w":1080,"h":1080,"isBlankCanvas":0,"fileType":"png","data":[{"t":"bg","bgc":"FFFFFF"}]}""")
        val data = Data().apply { name = "sticker_poster"; id = 9003 }
        val edit = Robolectric.buildActivity(EditActivity::class.java, Intent(app, EditActivity::class.java).putExtra("content_data", data).putExtra("previewPath", "")).setup().get()
        // Taps the parent panel row whose item id is 2; the editor answers by starting the picker
        // for a result.
        Browse.tap(edit.binding.recyclerViewParentPanel, edit.dataList.indexOfFirst { it.id == 2 })
        Browse.runUntil("the picker to start") { shadowOf(edit).peekNextStartedActivityForResult() != null }
        // The picker is built from the intent the editor actually started, so it gets the editor's
        // extras.
        val picker = Robolectric.buildActivity(StickersActivity::class.java, shadowOf(edit).nextStartedActivityForResult.intent).setup().visible().get()
        Browse.runUntil("the downloaded stickers tab") { Browse.views(picker.window.decorView).any { it.id == R.id.stickers_search_image_view } }
        // Collects every fragment together with all of its nested child fragments, because
        // filtering only the top-level list would miss a fragment held by another fragment's child
        // manager.
        fun all(list: List<androidx.fragment.app.Fragment>): List<androidx.fragment.app.Fragment> = list + list.flatMap { all(it.childFragmentManager.fragments) }
        val arrow = all(picker.supportFragmentManager.fragments)
            .filterIsInstance<DownloadedStickersFragment>().single().requireView().findViewById<View>(R.id.stickers_search_image_view)
        arrow.visibility = View.VISIBLE
        tapAndSettle(arrow)
        assertEquals(View.GONE, arrow.visibility)

        val query = picker.findViewById<android.widget.EditText>(R.id.searchEditText)
        query.setText("party")
        query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        // Waits for search results, so going offline meets a screen that already shows matches.
        Browse.list(picker, R.id.rv_search)
        network(false, picker)
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.no_connection_layout).visibility)
        // Emptying the list before going back online means the final wait passes only if the
        // picker fetches the results again.
        picker.stickers.clear()
        network(true, picker)
        assertEquals(View.GONE, picker.findViewById<View>(R.id.no_connection_layout).visibility)
        // The stub server's matches for party are expected to be exactly Balloon and Confetti.
        Browse.runUntil("the search again") { picker.stickers.map { it.name }.sorted() == listOf("Balloon", "Confetti") }
    }
}
