/*
 * Robolectric tests of the Saved tab's two ways back to the top. openSavedTab starts the stub
 * server and store, then writes the given number of project folders, each with a preview PNG and a
 * project JSON. It then launches MainActivity and taps cl_blank_canvas. One test scrolls 30
 * projects until the button appears and taps it; the other selects the reminders tab, forces its
 * menu visible and taps cl_blank_canvas again.
 */
package app.listeners

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.asset.AppConstants
import app.asset.FileUtils
import com.google.android.material.tabs.TabLayout
import com.talrivo.R
import com.talrivo.activities.Browse
import com.talrivo.activities.MainActivity
import com.talrivo.roomDb.AppDatabaseRoom
import com.talrivo.viewModel.StubServer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The Saved tab's back-to-top: its button under the projects, and a repeat tap on the tab over the reminders. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class SavedBackToTopTest {
    @Before
    fun noTapsBefore() {
        AppConstants.serverTimeOffset = -1000L
        AppConstants.lastClickTime = -1000L
    }

    @After
    fun closeDatabase() {
        AppDatabaseRoom.instance?.close()
        AppDatabaseRoom.instance = null
    }

    private fun openSavedTab(projects: Int): MainActivity {
        // The value is discarded; the access only runs StubServer's initialization if it has not
        // yet run.
        StubServer.server
        StubServer.installPlayStore()
        val app = RuntimeEnvironment.getApplication()
        for (i in 1..projects) {
            val dir = File(FileUtils.getRootDir(app), "saved/poster_$i").apply { mkdirs() }
            // A 108x135 preview keeps the 1080x1350 proportions at a tenth of the size.
            File(dir, "preview.png").outputStream().use { Bitmap.createBitmap(108, 135, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Each project JSON has an empty data list, and its projectName matches its folder and
            // file name.
            File(dir, "poster_$i.json").writeText("""{"projectId":9001,"projectName":"poster_$i","w":1080,"h":1350,"isBlankCanvas":0,"data":[]}""")
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().visible().get()
        main.findViewById<View>(R.id.cl_blank_canvas).performClick()
        return main
    }

    @Test
    fun theProjectsButtonScrollsBackToTheFirst() {
        val main = openSavedTab(30)
        val list = main.findViewById<RecyclerView>(R.id.recyclerView_saved)
        // Waits for all 30 projects to be listed, the list to be shown and its first row to be
        // bound.
        Browse.runUntil("the projects") { list.isShown && list.adapter?.itemCount == 30 && list.findViewHolderForAdapterPosition(0) != null }
        val button = main.findViewById<View>(R.id.ivAddProject)
        // Scrolls 2000 pixels on every poll until the button shows.
        Browse.runUntil("the button to show") { list.scrollBy(0, 2000); button.isShown }
        button.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(button.isShown)
        // The first row being bound again shows that the list is back at its top.
        assertTrue(list.findViewHolderForAdapterPosition(0) != null)
    }

    @Test
    fun aRepeatTapOnTheSavedTabOverTheRemindersGoesToTheirTop() {
        val main = openSavedTab(0)
        // The reminders are the third of the three tabs, at index 2.
        Browse.runUntil("the Saved tab's lists") { main.findViewById<TabLayout>(R.id.tabLayoutSaved).tabCount == 3 }
        main.findViewById<TabLayout>(R.id.tabLayoutSaved).getTabAt(2)!!.select()
        Browse.runUntil("the reminders") { main.findViewById<View>(R.id.rvReminder)?.isShown == true }
        main.findViewById<View>(R.id.remindersMenu).visibility = View.VISIBLE // as a scroll down the list leaves it
        main.findViewById<View>(R.id.cl_blank_canvas).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // After the repeat tap and an idle looper, the reminders menu must be hidden.
        assertFalse(main.findViewById<View>(R.id.remindersMenu).isShown)
    }
}
