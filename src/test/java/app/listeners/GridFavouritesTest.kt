/*
 * Robolectric UI tests with native graphics on a fixed 360x640dp xxhdpi screen drive the app
 * through the Browse helpers. Each test taps a row's star and polls the favourites table until it
 * reaches the expected size. It then checks what that screen does next: unstarring, the end of a
 * refresh, the back-to-top image hiding, an offline pull, or the favourite-changed broadcast.
 * After each test, the database singleton is closed and cleared so the next test does not reuse
 * it.
 */
package app.listeners

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.asset.AppConstants
import app.asset.FileUtils
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.Browse
import com.talrivo.activities.DaysDetailActivity
import com.talrivo.activities.FeatureDetailActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.roomDb.AppDatabaseRoom
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The star on a template of the day, tag and search lists, and those screens' refresh and back-to-top. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class GridFavouritesTest {
    @Before
    fun noTapsBefore() {
        // These are static, so values left by an earlier test would carry over; each test starts
        // both at -1000.
        AppConstants.serverTimeOffset = -1000L
        AppConstants.lastClickTime = -1000L
    }

    @After
    fun closeDatabase() {
        AppDatabaseRoom.instance?.close()
        AppDatabaseRoom.instance = null
    }

    /**
     * Queries the table on every read, so a runUntil condition sees each new write.
     */
    private val favourites get() = MyApplication.instance.contentDAO.getFavorites().size

    private fun star(list: RecyclerView, position: Int) {
        // The star can only be clicked once the row's holder is bound, so this waits for it first.
        Browse.runUntil("item $position") { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.img_favourite).performClick()
    }

    @Test
    fun aDaysTemplateIsStarredAndUnstarredAndItsListRefreshes() {
        val main = Browse.main()
        main.findViewById<View>(R.id.cl_bulk_import).performClick()
        val months = Browse.list(main, R.id.recyclerViewDays)
        months.scrollToPosition(months.adapter!!.itemCount - 1)
        Browse.day(months, "Diwali").performClick()
        val detail = Browse.next(main, DaysDetailActivity::class.java)
        val list = Browse.list(detail, R.id.recyclerViewDaysDetail)
        // The index in dataList is used as the adapter position, which expects the two to match
        // one to one.
        val at = detail.dataList.indexOfFirst { it.name == "diwali_lights" }
        star(list, at)
        Browse.runUntil("the favourite to be kept") { favourites == 1 }

        // Its preview is kept once it was opened from the Create tab; the star then toggles it in place.
        java.io.File(FileUtils.getPreviewsDir(detail), "diwali_lights.png").writeBytes(ByteArray(1))
        // Set back before the second tap, since the first tap may have changed it.
        AppConstants.serverTimeOffset = -1000L
        star(list, at)
        Browse.runUntil("the favourite removed") { favourites == 0 }

        val refresh = detail.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
        Browse.pull(refresh)
        // The online refresh must finish first, so the offline pull below starts from a stopped
        // spinner.
        Browse.runUntil("the refresh to end") { !refresh.isRefreshing }
        offlinePullStops(refresh)
    }

    /** Offline, a pull starts no load and the spinner is stopped at once. */
    private fun offlinePullStops(refresh: SwipeRefreshLayout) {
        // A null active network makes the app see no connection.
        shadowOf(MyApplication.instance.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        Browse.pull(refresh)
        // The check runs without idling the looper, so the spinner must already be stopped when
        // the pull returns.
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun aTagsTemplateIsStarredAndItsListScrollsUpAndRefreshes() {
        Browse.main()
        val intent = Intent(MyApplication.instance, FeatureDetailActivity::class.java).putExtra("tagName", "birthday")
        // Built directly with the tag extra after Browse.main(), so the main screen's setup has
        // already run.
        val detail = Robolectric.buildActivity(FeatureDetailActivity::class.java, intent).setup().visible().get()
        val list = Browse.list(detail, R.id.recyclerViewTemplates)
        star(list, 0)
        Browse.runUntil("the favourite to be kept") { favourites == 1 }
        detail.findViewById<View>(R.id.image_top).performClick()
        // Idling the main looper lets the scroll and the hiding of the button finish before the
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(detail.findViewById<View>(R.id.image_top).isShown)
        offlinePullStops(detail.findViewById(R.id.swipeRefreshDetail))
    }

    @Test
    fun aSearchResultIsStarred() {
        val main = Browse.main()
        // Waits for the featured tags response in preferences before opening search, where the tag
        // at position 1 is then tapped.
        Browse.runUntil("the featured tags to be kept") { app.asset.PreferenceStore(main).getString("RESPONSE_FEATURED_TAGS").isNotEmpty() }
        shadowOf(main).clickMenuItem(R.id.action_search)
        val search = Browse.next(main, SearchActivity::class.java)
        Browse.tap(Browse.list(search, R.id.recyclerViewTags), 1)
        Browse.runUntil("the diwali results") { search.stringsList.any { it.name == "diwali_lights" } }
        star(search.findViewById(R.id.recyclerViewTemplates), 0)
        Browse.runUntil("the favourite to be kept") { favourites == 1 }
        // Starring must also send ACTION_FAVORITE_CHANGED, which the shadow application records.
        assertTrue(shadowOf(search.application).broadcastIntents.any { it.action == AppConstants.ACTION_FAVORITE_CHANGED })
    }
}
