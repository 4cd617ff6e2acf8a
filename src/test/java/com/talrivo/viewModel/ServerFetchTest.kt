/*
 * Drives each ViewModel against the local ContentServer that StubServer starts, then checks both
 * the parsed LiveData answer and the raw response cached in PreferenceStore under keys such as
 * response_3 or tag_search_birth. StubServer.model starts the server on first use and builds the
 * ViewModel through ContextModule. await idles the main looper until a Resource other than Loading
 * arrives, and idleUntil polls a condition the same way; each gives up after 20 seconds. Two tests
 * also run ArchiveDownloader on a template's zip and read back its progress states.
 */
package com.talrivo.viewModel

import api.Resource
import app.asset.AppConstants
import app.asset.PreferenceStore
import app.download.ArchiveDownloader
import com.talrivo.MyApplication
import com.talrivo.pojos.Data
import com.talrivo.pojos.ZipFileUpload
import com.talrivo.viewModel.StubServer.await
import com.talrivo.viewModel.StubServer.model
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.ServerSocket

/** One fetch per endpoint family through the stand-in server, read back as each ViewModel parses and caches it. */
@RunWith(RobolectricTestRunner::class)
class ServerFetchTest {

    /**
     * This is a getter, so each read builds a store on the current application and sees what the
     * ViewModels wrote.
     */
    private val prefs get() = PreferenceStore(RuntimeEnvironment.getApplication())

    @Test
    fun categoriesAreTheActiveUnscheduledOnesInSortOrder() {
        val home = model(HomeViewModel::class.java)
        home.getContentCategory()
        // value!! fails the test when the answer is a Resource without data, such as a Failure,
        // whose value is null.
        val categories = await(home.categoriesResult).value!!
        assertEquals(listOf("Birthday", "Festivals", "Quotes"), categories.data.map { it.name })
        // Finding "Festivals" in the cached text shows that the raw server answer was stored under
        // STORE_CATEGORY_RESPONSE.
        assertTrue(prefs.getString("STORE_CATEGORY_RESPONSE").contains("Festivals"))
    }

    @Test
    fun categoryContentsComeNewestFirstWithTheirZipAndFonts() {
        val home = model(HomeViewModel::class.java)
        // Category 3 is fetched with false. The answer must carry the index 3 back, and its raw
        // text is cached under response_3.
        home.getContent(3, false)
        val contents = await(home.contentsResult).value!!
        assertEquals(listOf(102, 101), contents.data.map { it.id })
        assertEquals(3, contents.index)
        val wishes = contents.data[1]
        assertEquals("birthday_wishes.zip", wishes.zip_file!!.name)
        assertTrue(wishes.preview_image!!.folder_path.startsWith("https://"))
        assertEquals(listOf("DejaVu Sans Bold", "DejaVu Sans"), wishes.fonts.map { it.name })
        assertTrue(prefs.getString("response_3").contains("birthday_balloons"))
    }

    @Test
    fun trendingOrdersByTodaysDownloads() {
        val home = model(HomeViewModel::class.java)
        // The fetch sits inside idleUntil and is repeated until an answer lists template 104
        // first, because the download count update is not awaited before fetching.
        home.updateDownloadCount("104")
        StubServer.idleUntil {
            home.getContent(1, false)
            await(home.contentsResult).value!!.data[0].id == 104
        }
    }

    @Test
    fun tagSearchFindsTemplatesByTagNameAndStopsWhenNothingMatches() {
        val search = model(SearchViewModel::class.java)
        search.getSearchData("birth")
        assertEquals(setOf(101, 102), await(search.searchResults).value!!.data.map { it.id }.toSet())
        assertTrue(prefs.getString("tag_search_birth").contains("birthday_wishes"))
        // A keyword that matches nothing gives an answer whose status is false, not a Failure.
        search.getSearchData("nothing-like-this")
        assertFalse(await(search.searchResults).value!!.status)
    }

    @Test
    fun aSearchWithNoResultsStillLetsTheNextKeywordSearch() {
        val search = model(SearchViewModel::class.java)
        // A false-status answer must not block the next keyword that this same ViewModel searches.
        search.getSearchData("nothing-like-this")
        assertFalse(await(search.searchResults).value!!.status)
        search.getSearchData("birth")
        assertEquals(setOf(101, 102), await(search.searchResults).value!!.data.map { it.id }.toSet())
    }

    @Test
    fun monthsCarryTheirDaysByDateAndADayItsTemplates() {
        val days = model(DayViewMode::class.java)
        days.getMonthsDay()
        // Months arrive with their days nested in them, and each day carries its countries' codes.
        // The raw text is cached under months_responce, spelled as the code spells it.
        val months = await(days.celebrationLiveData).value!!
        assertEquals(listOf("January", "February", "October"), months.data.map { it.name })
        assertEquals(listOf("New Year's Day", "Republic Day"), months.data[0].days.map { it.name })
        assertEquals("in", months.data[0].days[1].countries!![0].code)
        assertTrue(prefs.getString("months_responce").contains("Valentine"))
        // The day id is passed as a string, and this day must give exactly one template.
        days.getDaysTemplate("21")
        assertEquals(listOf("diwali_lights"), await(days.templateLiveData).value!!.data.map { it.name })
    }

    @Test
    fun fontsAndFiltersFollowTheirOrderAndCategory() {
        val fonts = model(FontViewModel::class.java)
        fonts.getFontsCategory()
        assertEquals(listOf("Serif", "Mono", "Sans"), await(fonts.categoriesLiveData).value!!.data.map { it.name })
        fonts.getFonts(1)
        val sans = await(fonts.fontsLiveData).value!!.data
        assertEquals(listOf("DejaVu Sans", "DejaVu Sans Bold"), sans.map { it.name })
        assertTrue(sans[0].font_file!!.name.endsWith(".ttf"))
        val filters = model(FilterViewModel::class.java)
        filters.getFilterContents(1)
        assertEquals(listOf("Sunset", "Amber"), await(filters.contentsResult).value!!.data.map { it.name })
    }

    @Test
    fun graphicsCategoriesAndTagSearch() {
        val graphics = model(GraphicViewModel::class.java)
        graphics.getGraphicCategory()
        assertEquals(listOf("Shapes", "Party", "Frames"), await(graphics.graphicCategoryResult).value!!.data.map { it.name })
        graphics.getSearchGraphics("party")
        // The it!! is there because the element type of this result list is nullable.
        assertEquals(listOf("Balloon", "Confetti"), await(graphics.searchResult).value!!.data.map { it!!.name })
    }

    @Test
    fun settingsAdsCountryThenInstall() {
        val other = model(OtherViewModel::class.java)
        other.getExtraContent()
        val settings = await(other.settingContentLiveData).value!!
        // Fetching the settings also stores the policy link under POLICY_URL, which is checked
        // next.
        assertEquals("57", settings.data.updates!!.app_ver)
        assertEquals("https://talrivo.invalid/policy", prefs.getString(AppConstants.POLICY_URL))
        other.getPromoBanners()
        assertEquals(listOf("Talrivo Cards"), await(other.promoBannersLiveData).value!!.data.map { it.title })

        val country = model(CountryViewModel::class.java)
        // The country lookup writes its code into MyApplication's userDataStore, and
        // installDataAPI sends it. The server's installs list records each request, so the test
        // waits for one more than before and reads country_code from the newest.
        country.getCountryDetails()
        await(country.countryDetails)
        assertEquals("in", MyApplication.getInstance().userDataStore.getString(AppConstants.COUNTRY_CODE))
        val before = StubServer.server.installs.size
        other.installDataAPI()
        StubServer.idleUntil { StubServer.server.installs.size > before }
        assertEquals("in", StubServer.server.installs.last()["country_code"])
    }

    @Test
    fun aTemplateZipIsDownloadedAndUnpackedIntoContents() {
        val home = model(HomeViewModel::class.java)
        home.getContent(3, false)
        val wishes = await(home.contentsResult).value!!.data.first { it.name == "birthday_wishes" }
        val app = RuntimeEnvironment.getApplication()
        // Every status the listener reports is kept in order. The waits below end on 3 or on -1,
        // whichever comes first.
        val states = ArrayList<Int>()
        val downloader = ArchiveDownloader(app)
        downloader.listener = object : ArchiveDownloader.ProgressListener {
            override fun onStateChanged(data: Data?, status: Int) { states.add(status) }
        }
        downloader.download(wishes)
        StubServer.idleUntil { states.contains(3) || states.contains(-1) }
        // The archive is unpacked into a folder named after the template, under the downloader's
        // dirPath.
        val folder = File(downloader.dirPath, "birthday_wishes")
        assertTrue(File(folder, "birthday_wishes.json").readText().contains("Happy Birthday"))
        assertTrue(File(folder, "DejaVu Sans Bold.ttf").length() > 0)
        assertTrue(File(folder, "preview.png").length() > 0)
    }

    @Test
    fun anArchiveThatIsNotAZipReportsFailureInsteadOfHanging() {
        val home = model(HomeViewModel::class.java)
        home.getContent(3, false)
        val wishes = await(home.contentsResult).value!!.data.first { it.name == "birthday_wishes" }
        val png = wishes.preview_image!!
        val states = ArrayList<Int>()
        val downloader = ArchiveDownloader(RuntimeEnvironment.getApplication())
        downloader.listener = object : ArchiveDownloader.ProgressListener {
            override fun onStateChanged(data: Data?, status: Int) { states.add(status) }
        }
        // The zip field is pointed at the preview PNG, so the download can succeed while the
        // unpacking cannot.
        downloader.download(wishes.copy(zip_file = ZipFileUpload(png.folder_path, "image/png", png.name, 0)))
        StubServer.idleUntil { states.contains(3) || states.contains(-1) }
        assertTrue(states.contains(2)) // the png was downloaded and handed to the unzip step
        // A last state of -1 with no 3 shows that the failure was reported and ended the run,
        // rather than the wait timing out.
        assertEquals(-1, states.last())
        assertFalse(states.contains(3))
    }

    @Test
    fun anUnreachableServerGivesTheFailureStateAndCachedAnswersStay() {
        val fonts = model(FontViewModel::class.java)
        fonts.getFontsCategory()
        await(fonts.categoriesLiveData)
        val cached = prefs.getString("RESPONSE_FONTS_CATEGORY")
        // Binding port 0 and closing it at once yields a local port with nothing listening, so
        // requests sent there fail to connect.
        val deadPort = ServerSocket(0).use { it.localPort }
        val base = System.getProperty("talrivo.api.base")
        // Pointing talrivo.api.base at the dead port makes the ViewModels built below fail to
        // reach a server. The finally block puts the old value back for later tests.
        System.setProperty("talrivo.api.base", "https://127.0.0.1:$deadPort/api/applications/")
        try {
            val home = model(HomeViewModel::class.java)
            home.getContentCategory()
            val failure = await(home.categoriesResult)
            assertTrue(failure is Resource.Failure)
            assertNull(failure.value)
            val offlineFonts = model(FontViewModel::class.java)
            offlineFonts.getFontsCategory()
            StubServer.idleUntil { true }
            assertNull(offlineFonts.categoriesLiveData.value)
            // The font response cached by the earlier successful fetch must survive the failed
            // one.
            assertEquals(cached, prefs.getString("RESPONSE_FONTS_CATEGORY"))
        } finally {
            System.setProperty("talrivo.api.base", base)
        }
    }
}
