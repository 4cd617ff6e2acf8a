/*
 * Drives the graphics picker, StickersActivity, through its search field and checks which view the
 * answer leaves on screen. The no-connection layout shows when ConnectivityManager reports no
 * active network. The empty-state label shows when nothing matches. Further pages load as the
 * result list is scrolled. Each test touches StubServer.server before any picker is built. The
 * paging test adds 70 rows to the server's graphics table and removes them again in its finally
 * block. The search helper builds and shows the picker, drains the main looper, and only then
 * types and submits the query.
 */
package app.listeners

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.talrivo.R
import com.talrivo.activities.Browse
import com.talrivo.activities.StickersActivity
import com.talrivo.viewModel.StubServer
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A graphics search while offline shows the screen's no-connection view; one that matches nothing, its empty state;
 * one with more matches than a page pages on as the list is scrolled.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StickerSearchOfflineTest {
    @Test
    fun anOfflineSearchShowsNoConnection() {
        StubServer.server
        val app = RuntimeEnvironment.getApplication()
        val picker = Robolectric.buildActivity(StickersActivity::class.java, Intent(app, StickersActivity::class.java)).setup().visible().get()
        // The network is dropped only after setup, so the picker starts online and the search
        // itself is what runs into the offline state.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val query = picker.findViewById<EditText>(R.id.searchEditText)
        query.setText("party")
        // IME_ACTION_SEARCH submits the query as the keyboard's search key would, and it is the
        // only submission path these tests use.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(picker.findViewById<View>(R.id.no_connection_layout).isShown)
        picker.onBackPressed() // closing the search brings the tabs back
        assertFalse(picker.findViewById<View>(R.id.no_connection_layout).isShown)
    }

    @Test
    fun aSearchThatMatchesNothingShowsTheEmptyState() {
        StubServer.server
        val picker = search("nothingmatches")
        // The assertions below only make sense once the view model's searchResult holds a Success,
        // not while a request is still in flight.
        com.talrivo.activities.Browse.runUntil("the search's answer") { picker.graphicViewModel.searchResult.value is api.Resource.Success<*> }
        assertFalse(picker.findViewById<View>(R.id.no_connection_layout).isShown)
        assertEquals("No stickers", picker.findViewById<TextView>(R.id.errorLabel).text.toString())
        assertTrue(picker.findViewById<View>(R.id.emptyStickers).isShown)
    }

    @Test
    fun aSearchWithMoreThanAPageLoadsTheNextPageOnScroll() {
        val graphics = StubServer.server.table("graphics")
        // The copies get ids 5001 to 5070 and the tag sparkle, so the later count of ids above
        // 5000 picks out exactly these rows.
        val sparkles = (1..70).map { i -> graphics[0].asJsonObject.deepCopy().apply { addProperty("id", 5000 + i); addProperty("tags", "sparkle") } }
        sparkles.forEach(graphics::add)
        // The finally block removes the added rows even when the wait times out, because the table
        // lives on the shared server object that later tests read.
        try {
            val picker = search("sparkle")
            // Waits until rv_search is shown and holds items, so the scrolling below acts on a
            // filled list.
            val results = Browse.list(picker, R.id.rv_search)
            // 50 a page: scrolling to the end of the first asks for the other 20.
            Browse.runUntil("all 70 matches, 50 a page", 15000) { results.scrollBy(0, 20000); picker.stickers.count { it.id > 5000 } == 70 }
        } finally {
            sparkles.forEach(graphics::remove)
        }
    }

    /** Opens the graphics picker and searches [text] from its search field. */
    private fun search(text: String): StickersActivity {
        val app = RuntimeEnvironment.getApplication()
        val picker = Robolectric.buildActivity(StickersActivity::class.java, Intent(app, StickersActivity::class.java)).setup().visible().get()
        // Drains the tasks posted during setup before the query is typed, so the search does not
        // race the picker's own start-up work.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val query = picker.findViewById<EditText>(R.id.searchEditText)
        query.setText(text)
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        return picker
    }
}
