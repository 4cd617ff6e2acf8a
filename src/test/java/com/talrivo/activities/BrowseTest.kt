/*
 * Holds the browsing tests together with Browse, the helper object the other test files use too.
 * Browse.runUntil advances the main looper in 100 ms steps until a condition holds or a wall-clock
 * deadline passes, and every other helper waits through it. As a result, a view or screen that
 * never appears fails with a message naming what was awaited. Browse.next takes the next started
 * intent, checks its class and builds that activity, so tests chain screens one after another. The
 * tests cover the Create tab's categories, refresh and paging, Days and their details, featured
 * tags, search, the ad-network setting, downloads into the editor and opening from a notification.
 */
package com.talrivo.activities

import app.ui.adapters.StoryListAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.PreferenceStore
import app.base.HomeFragment
import androidx.appcompat.app.r_2
import com.google.android.material.tabs.TabLayout
import com.onesignal.OSNotification
import com.onesignal.OSNotificationOpenedResult
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.editing.EditActivity
import com.talrivo.fragments.TemplatesFragment
import com.talrivo.notification.OneSignalNotificationOpenHandler
import com.talrivo.pojos.Data
import com.talrivo.viewModel.StubServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Finding and opening templates from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class BrowseTest {

    /** The taps' debounce clocks are app-wide and outlive a test; each test starts with no tap behind it. */
    @Before
    fun noTapsBefore() {
        AppConstants.serverTimeOffset = -1000L
        AppConstants.lastClickTime = -1000L
    }

    /**
     * Rows with a null or empty name are dropped, so only named templates are compared.
     */
    private fun names(list: List<Data>) = list.mapNotNull { it.name }.filter { it.isNotEmpty() }

    @Test
    fun createTabListsEachCategoryAndRefreshes() {
        val main = Browse.main()
        val tabs = main.findViewById<TabLayout>(R.id.tabLayoutTemplate)!!
        // The six category tabs must appear in this order; index 3 below is Birthday.
        assertEquals(listOf("New", "Hot", "Random", "Birthday", "Festivals", "Quotes"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        tabs.getTabAt(3)!!.select()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // Looked up again on each call, so every check reaches the page fragment that is attached
        // at that moment.
        val page = { home.childFragmentManager.fragments.filterIsInstance<TemplatesFragment>().single { it.pageIndex == 3 } }
        Browse.runUntil("the Birthday page") { page().adapter?.itemCount ?: 0 > 0 && page().isResumed }
        // Sorted and then reversed gives descending order: birthday_wishes before
        // birthday_balloons.
        assertEquals(listOf("birthday_wishes", "birthday_balloons"), names(page().templates).sorted().reversed())
        val refresh = page().requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshTemplates)
        Browse.pull(refresh)
        Browse.runUntil("the refresh to end") { !refresh.isRefreshing }
        // Still two after the refresh, so refreshing must not append a second copy of the page.
        assertEquals(2, names(page().templates).size)
    }

    @Test
    fun createTabPagesThroughAllOfNew() {
        val contents = StubServer.server.table("contents")
        // 108 copies of row 1 with ids 1001 to 1108, added to the shared contents table and
        // removed again in finally.
        val copies = (1..108).map { i -> contents[1].asJsonObject.deepCopy().apply { addProperty("id", 1000 + i) } }
        copies.forEach(contents::add)
        try {
            val main = Browse.main()
            val list = Browse.templates(main)
            val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
            val page = home.childFragmentManager.fragments.filterIsInstance<TemplatesFragment>().single { it.pageIndex == 0 }
            // Each round scrolls 20000 px down to reach the end; at 50 a page, 113 items need
            // three pages: 50, 50 and 13.
            Browse.runUntil("all 113 of New, 50 a page") { list.scrollBy(0, 20000); page.templates.count { it.id > 1000 } == 108 }
        } finally {
            copies.forEach(contents::remove)
        }
    }

    /** The Days tab's [months] list and the detail screen of Diwali, opened from it. */
    private fun diwali(main: MainActivity): Pair<RecyclerView, DaysDetailActivity> {
        main.findViewById<View>(R.id.cl_bulk_import).performClick()
        val months = Browse.list(main, R.id.recyclerViewDays)
        // The last month is scrolled into view first; Browse.day then waits until Diwali's row is
        // shown.
        months.scrollToPosition(months.adapter!!.itemCount - 1)
        Browse.day(months, "Diwali").performClick()
        val detail = Browse.next(main, DaysDetailActivity::class.java)
        Browse.list(detail, R.id.recyclerViewDaysDetail)
        return months to detail
    }

    @Test
    fun dayOpensItsTemplates() {
        val main = Browse.main()
        val (months, detail) = diwali(main)
        // Diwali has exactly one named template.
        assertEquals(listOf("diwali_lights"), names(detail.dataList))
        Browse.tap(detail.findViewById(R.id.recyclerViewDaysDetail)!!, detail.dataList.indexOfFirst { it.name == "diwali_lights" })
        assertEquals("diwali_lights", Browse.opened(detail))

        // A day with no templates shows its empty state.
        months.scrollToPosition(0)
        // A second tap in the same test, so the clocks the first tap moved are set back as in
        // setup.
        AppConstants.serverTimeOffset = -1000L
        AppConstants.lastClickTime = -1000L
        Browse.day(months, "Republic Day").performClick()
        val empty = Browse.next(main, DaysDetailActivity::class.java)
        Browse.runUntil("the empty state") { empty.findViewById<View>(R.id.textlayout).isShown }
        // The empty state's headline has to be empty_data_desc.
        assertEquals(empty.getString(R.string.empty_data_desc), empty.findViewById<TextView>(R.id.headline_textview).text.toString())
    }

    @Test
    fun dayReplacesAnOutdatedDownloadOfTheTappedTemplate() {
        val detail = diwali(Browse.main()).second
        val at = detail.dataList.indexOfFirst { it.name == "diwali_lights" }
        // an earlier download: its folder, and its row with the server's older updated_at
        val stale = File(FileUtils.getContentDir(detail), "diwali_lights/stale.png").apply { parentFile!!.mkdirs(); writeText("old") }
        r_2.a(detail.contentDao!!, detail.dataList[at].copy(updated_at = "2020-01-01 00:00:00"))
        Browse.tap(detail.findViewById(R.id.recyclerViewDaysDetail)!!, at)
        // Only the old copy is checked, by the stale file its folder held; the tap must not leave
        // that file in place.
        assertFalse("the outdated copy is kept", stale.exists())
        assertEquals("diwali_lights", Browse.opened(detail))
    }

    @Test
    fun featuredTagOpensItsTemplates() {
        val first = Browse.main()
        // The tags must be stored in preferences before the next start, which shows them from
        // storage.
        Browse.runUntil("the featured tags to be kept") { PreferenceStore(first).getString("RESPONSE_FEATURED_TAGS").isNotEmpty() }
        // The next start shows the paywall first; closing it goes on to the main screen with the kept tags.
        val paywall = Browse.next(Browse.splash(), PremiumHomeScreen::class.java)
        paywall.findViewById<View>(R.id.imageClose).performClick()
        val main = Browse.next(paywall, MainActivity::class.java)
        val tags = Browse.list(main, R.id.recyclerViewTagsList)
        // The first tag, which below is expected to be birthday.
        Browse.tap(tags, 0)
        // The tag's words stand out from its chip (a contrast of 4.5 at least).
        val chip = tags.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tagTextView)
        // Compares the text colour against the colour of the chip's GradientDrawable background;
        // the !! fails the test if that drawable has no colour.
        assertTrue(ColorUtils.calculateContrast(chip.currentTextColor, (chip.background as GradientDrawable).color!!.defaultColor) >= 4.5)
        val detail = Browse.next(main, FeatureDetailActivity::class.java)
        assertEquals("birthday", detail.intent.getStringExtra("tagName"))
        Browse.list(detail, R.id.recyclerViewTemplates)
        assertEquals(listOf("birthday_balloons", "birthday_wishes"), names(detail.dataList).sorted())
        Browse.tap(detail.findViewById(R.id.recyclerViewTemplates)!!, detail.dataList.indexOfFirst { it.name == "birthday_wishes" })
        assertEquals("birthday_wishes", Browse.opened(detail))
    }

    @Test
    fun aTagsLockedTemplateWithTheSettingsNamingAnotherAdNetworkEndsTheWaitWithAReport() {
        val main = Browse.main()
        // The label ties AD_STATUS 1 to the settings' admob; it is then forced to 0, which the
        // comment calls facebook.
        Browse.runUntil("the settings' \"ads\": \"admob\"") { PreferenceStore(main).getInt(AppConstants.AD_STATUS) == 1 }
        PreferenceStore(main).setInt(0, AppConstants.AD_STATUS) // "facebook"
        // Built directly with tagName quotes, skipping the tag list.
        val detail = Robolectric.buildActivity(FeatureDetailActivity::class.java, Intent(main, FeatureDetailActivity::class.java).putExtra("tagName", "quotes")).setup().get()
        Browse.list(detail, R.id.recyclerViewTemplates)
        Browse.tap(detail.findViewById(R.id.recyclerViewTemplates)!!, detail.dataList.indexOfFirst { it.name == "new_year_quote" })
        // Presses btn_ok on the most recent dialog, the one the tap on the locked template opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        val message = detail.getString(R.string.failed_to_load_ad)
        // Waits at most 3 s for a TextView anywhere in the window that shows failed_to_load_ad.
        Browse.runUntil("the report", 3000) { Browse.views(detail.window.decorView).any { it is TextView && it.text == message } }
        // Passes when the session's dialog is null or no longer showing.
        assertFalse(detail.sessionManager.dialog?.isShowing == true)
    }

    @Test
    fun searchByTagAndByWordAndFindNothing() {
        val main = Browse.main()
        Browse.runUntil("the featured tags to be kept") { PreferenceStore(main).getString("RESPONSE_FEATURED_TAGS").isNotEmpty() }
        shadowOf(main).clickMenuItem(R.id.action_search)
        val search = Browse.next(main, SearchActivity::class.java)
        // Position 1 of the tag list is expected to bring up the Diwali results.
        Browse.tap(Browse.list(search, R.id.recyclerViewTags), 1)
        Browse.runUntil("the diwali results") { names(search.stringsList) == listOf("diwali_lights") }
        Browse.tap(search.findViewById(R.id.recyclerViewTemplates)!!, 0)
        assertEquals("diwali_lights", Browse.opened(search))
        val field = search.findViewById<EditText>(R.id.edSearch)!!
        field.setText("quotes")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Browse.runUntil("the quotes results") { names(search.stringsList).sorted() == listOf("morning_quote", "new_year_quote") }
        field.setText("nothing like this")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A query with no match shows template_no_network with the sorry_no_item_found text.
        Browse.runUntil("the empty state") { search.findViewById<View>(R.id.template_no_network)!!.isShown }
        assertEquals(search.getString(R.string.sorry_no_item_found), search.findViewById<TextView>(R.id.tvNetwork)!!.text.toString())
    }

    @Test
    fun freeTemplateIsDownloadedAndOpensInTheEditor() {
        val main = Browse.main()
        val list = Browse.templates(main)
        // The position comes from the adapter's differ list, which is what the grid actually
        // shows.
        val at = (list.adapter as StoryListAdapter).differ.currentList.indexOfFirst { it.name == "birthday_wishes" }
        Browse.tap(list, at)
        val edit = Browse.next(main, EditActivity::class.java)
        val data = edit.intent.getSerializableExtra("content_data") as Data
        assertEquals("birthday_wishes", data.name)
        assertTrue(File(FileUtils.getContentDir(main), "birthday_wishes/birthday_wishes.json").exists())
        // The template's font must be in the font directory after the download as well.
        assertTrue(File(FileUtils.getFontDir(main), "DejaVu Sans Bold.ttf").exists())
        assertTrue(MyApplication.instance.contentDAO.findById(data.id) != null)
        // Opened, not marked: its star on the grid stays empty.
        list.adapter!!.notifyItemChanged(at)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val star = list.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<ImageView>(R.id.img_favourite)
        // Only the drawable's resource id is compared, after the row has been rebound and the
        // looper advanced 100 ms.
        assertEquals(R.drawable.ic_star, shadowOf(star.drawable).createdFromResId)
    }

    @Test
    fun notifiedContentOpensInTheEditor() {
        StubServer.server
        val app = RuntimeEnvironment.getApplication() as MyApplication
        // The notification payload carries type contents and content_id 103, titled Diwali.
        OneSignalNotificationOpenHandler(app).notificationOpened(OSNotificationOpenedResult(
            OSNotification(JSONObject().put("type", "contents").put("content_id", "103"), "Diwali", "", 0)))
        var opened: Intent? = null
        // The handler starts an activity through the application; that intent is captured and
        // passed to Browse.main, so the splash screen starts with it.
        Browse.runUntil("the notification to open the app") { shadowOf(app).nextStartedActivity?.also { opened = it } != null }
        val main = Browse.main(opened!!)
        val content = Browse.next(main, ContentActivity::class.java)
        // down_cardview is the control on the content screen that leads on to the editor.
        content.findViewById<View>(R.id.down_cardview)!!.performClick()
        val edit = Browse.next(content, EditActivity::class.java)
        assertEquals("diwali_lights", (edit.intent.getSerializableExtra("content_data") as Data).name)
        assertTrue(File(FileUtils.getContentDir(main), "diwali_lights/diwali_lights.json").exists())
    }
}

object Browse {
    /** Runs the main looper, its clock included, until [done] holds. */
    fun runUntil(what: String, timeoutMillis: Long = 30000, done: () -> Boolean) {
        // The deadline runs on the wall clock, while each round advances the looper's fake clock
        // by 100 ms.
        val end = System.currentTimeMillis() + timeoutMillis
        // done is checked before any idling, so a condition that already holds returns at once.
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Gives work on other threads real time to finish and post its results.
            Thread.sleep(10)
        }
    }

    /** The shown list under [id], once it holds items. */
    fun list(activity: Activity, id: Int): RecyclerView {
        // The list's resource entry name goes into the timeout message.
        runUntil("list ${activity.resources.getResourceEntryName(id)}") {
            activity.findViewById<RecyclerView>(id)?.let { it.isShown && (it.adapter?.itemCount ?: 0) > 0 } == true
        }
        return activity.findViewById(id)
    }

    /** The Create tab's shown template grid (the Saved tab's favourites list has the same id). */
    fun templates(main: MainActivity): RecyclerView {
        var list: RecyclerView? = null
        runUntil("the Create tab's templates") {
            // Searches the whole window instead of using findViewById, since the favourites list
            // shares the id; the first shown, filled StoryListAdapter list wins.
            list = views(main.window.decorView).filterIsInstance<RecyclerView>()
                .firstOrNull { it.isShown && it.adapter is StoryListAdapter && it.adapter!!.itemCount > 0 }
            list != null
        }
        return list!!
    }

    fun tap(list: RecyclerView, position: Int) {
        // The row has to be bound already; nothing here scrolls it into view.
        runUntil("item $position") { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** A pull on the list, as the refresh layout reports it. */
    fun pull(layout: SwipeRefreshLayout) {
        // The flag is set first, as a real pull would, and then the listener is called directly,
        // read by reflection from SwipeRefreshLayout's private mListener field.
        layout.isRefreshing = true
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    fun splash(intent: Intent = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)): SplashActivity {
        // The server and the store are set up before the splash is built.
        StubServer.server
        StubServer.installPlayStore()
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    /** The app's start: the splash screen (with the intent that opened it), then MainActivity's Create tab. */
    fun main(intent: Intent = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)): MainActivity {
        // Besides reaching MainActivity, waits until the Create tab's template grid is shown and
        // filled.
        val main = next(splash(intent), MainActivity::class.java)
        list(main, R.id.recyclerViewTemplates)
        return main
    }

    /**
     * Pre-order depth-first: a view comes before its children.
     */
    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** The item of the day [name] among the Days tab's [months], once it is shown. */
    fun day(months: RecyclerView, name: String): View {
        var day: View? = null
        runUntil(name) { views(months).firstOrNull { it is TextView && it.text == name }?.also { day = it } != null }
        // Climbs from the matched text until the parent is recyclerViewChild, so the returned view
        // is that inner list's row, the one whose click opens the day.
        while ((day!!.parent as View).id != R.id.recyclerViewChild) day = day!!.parent as View
        return day!!
    }

    /** The template the editor was opened with, once its files are on disk. */
    fun opened(from: Activity): String {
        val name = (next(from, EditActivity::class.java).intent.getSerializableExtra("content_data") as Data).name
        // The template's JSON must already be on disk under content/name/name.json.
        assertTrue(File(FileUtils.getContentDir(from), "$name/$name.json").exists())
        return name
    }

    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        // nextStartedActivity removes the intent from the queue, so each call of next sees the
        // following start.
        runUntil("${type.simpleName} to start") { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        assertEquals(type.name, intent!!.component!!.className)
        // Built from that intent and made visible, ready for the next step to wait on its views.
        return Robolectric.buildActivity(type, intent).setup().visible().get()
    }
}
