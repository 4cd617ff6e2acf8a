/*
 * Checks the Settings screen under Robolectric: where each row leads, the in-app review, the
 * install report and user sync on the server, the chosen language, the feedback mail, and a saved
 * image surviving a failed move. settings() starts the app, waits until the server's share image
 * path and feedback email are in PreferenceStore, and then opens Settings from the menu. tap()
 * clicks a view and returns the next intent started from that screen. The @After step empties
 * FileProvider's static sCache map by reflection, so the next test's application builds its own
 * folders instead of reusing these.
 */
package com.talrivo.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import android.widget.EditText
import android.widget.TextView
import java.net.HttpURLConnection
import java.net.URL
import android.graphics.Bitmap
import android.os.Environment
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.PreferenceStore
import com.google.android.play.core.review.testing.FakeReviewManager
import com.talrivo.R
import com.talrivo.viewModel.StubServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File

/** The Settings screen, reached from the main screen's menu. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class SettingsTest {
    @Before
    fun noTapsBefore() {
        AppConstants.serverTimeOffset = -1000L
        AppConstants.lastClickTime = -1000L
    }

    /** FileProvider keeps each authority's folders for the process; this test's folders go with it. */
    @After
    fun forgetSharedFolders() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Settings from the app's start, once the server's settings (share image, feedback address) are kept. */
    private fun settings(): SettingsActivity {
        val main = Browse.main()
        val store = PreferenceStore(main)
        Browse.runUntil("the share image") { store.getString("SHAREIMAGEPATH").isNotEmpty() && store.getString(AppConstants.FEEDBACK_EMAIL).isNotEmpty() }
        shadowOf(main).clickMenuItem(R.id.action_settings)
        return Browse.next(main, SettingsActivity::class.java)
    }

    /** Taps the view and returns the screen it started. */
    private fun tap(from: Activity, id: Int): Intent {
        // Set before every tap, to the value noTapsBefore gives it, because app code run by
        // earlier taps may change it.
        AppConstants.serverTimeOffset = -1000L
        from.findViewById<View>(id).performClick()
        var intent: Intent? = null
        // The view's resource entry name goes into the wait's label, so a timeout names the view
        // that started nothing.
        Browse.runUntil("a screen from ${from.resources.getResourceEntryName(id)}") { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        // intent is assigned inside the condition, so it holds the started screen once the wait
        // has ended.
        return intent!!
    }

    @Test
    fun eachRowOpensWhatItSaysAndInstallIsReported() {
        val settings = settings()
        // The FAQ row's url extra is opened as a real HTTP connection.
        val faq = URL(tap(settings, R.id.ivHome).getStringExtra("url")).openConnection() as HttpURLConnection
        assertEquals(200, faq.responseCode) // the server serves the FAQ page
        // The share row starts a chooser; the share intent itself is the chooser's EXTRA_INTENT.
        val share = tap(settings, R.id.rlTerms).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Make posters with Talrivo \nhttps://talrivo.invalid/app ", share.getStringExtra(Intent.EXTRA_TEXT))
        // EXTRA_STREAM carries the share image whose path settings() waited for.
        assertTrue(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) != null)
        assertEquals(AppConstants.DEVELOPER_PAGE_URL, tap(settings, R.id.rlShare).data.toString())
        assertEquals(FeedbackActivity::class.java.name, tap(settings, R.id.rlRate).component!!.className)
        assertEquals(LanguagesActivityNew::class.java.name, tap(settings, R.id.rlMoreApps).component!!.className)
        assertEquals("Settings_", tap(settings, R.id.btnReset).getStringExtra(AppConstants.FROM_WHERE_TO_PURCHASE))
        // The data URI from rlPremium names this app in its package query parameter.
        assertEquals(settings.packageName, tap(settings, R.id.rlPremium).data!!.getQueryParameter("package"))
        // Rating asks for the in-app review first; once its flow has run, the row opens the store.
        settings.reviewManager = FakeReviewManager(settings)
        settings.findViewById<View>(R.id.rlPrivatePolicy).performClick()
        // RATED_APP is set once the fake's review flow has run; from then on the same row opens a
        // market URI.
        Browse.runUntil("the review flow") { settings.storeUserData.getBoolean("RATED_APP") }
        assertEquals("market", tap(settings, R.id.rlPrivatePolicy).data!!.scheme)
        // The first start reported the install with the country the second host gave.
        Browse.runUntil("the install report") { StubServer.server.installs.isNotEmpty() }
        assertEquals("IN", StubServer.server.installs.last()["country_code"]!!.uppercase())
        // The next start shows the launch paywall, then syncs the user's details.
        val paywall = Browse.next(Browse.splash(), PremiumHomeScreen::class.java)
        paywall.findViewById<View>(R.id.imageClose).performClick()
        Browse.next(paywall, MainActivity::class.java)
        // syncedUsers is private on the server and is read by reflection.
        val synced = StubServer.server.javaClass.getDeclaredField("syncedUsers").apply { isAccessible = true }.get(StubServer.server) as Set<*>
        Browse.runUntil("the user's details") { synced.isNotEmpty() }
        Browse.runUntil("the user's language") { StubServer.server.userDetails.any { it["app_language_code"] != null } }
        // The set of every non-null language code reported must be exactly one element, en.
        assertEquals(setOf("en"), StubServer.server.userDetails.mapNotNull { it["app_language_code"] }.toSet())
    }

    @Test
    fun chosenLanguageComesBack() {
        val languages = Browse.next(settings().apply { findViewById<View>(R.id.rlMoreApps).performClick() }, LanguagesActivityNew::class.java)
        // Row 1 of the language list is the one the asserts below check as fr.
        Browse.tap(Browse.list(languages, R.id.languages_rv), 1)
        val settings = Browse.next(languages, SettingsActivity::class.java)
        assertEquals("fr", settings.storeUserData.getString(AppConstants.LANGUAGE_CODE))
        assertEquals("fr", settings.resources.configuration.locales[0].language)
        assertTrue(languages.isFinishing)
        // A view showing Langue means the reopened screen now takes its text from the French
        // resources.
        assertTrue(Browse.views(settings.window.decorView).any { it is TextView && it.text == "Langue" })
    }

    @Test
    fun feedbackMailsTheTextAndImages() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val feedback = Browse.next(settings().apply { findViewById<View>(R.id.rlRate).performClick() }, FeedbackActivity::class.java)
        // Drains the intents already started on the way here, so the next nextStartedActivity
        // belongs to this screen's own taps.
        while (shadowOf(feedback).nextStartedActivity != null) Unit // the screens that led here
        val images = listOf(R.id.attachLayout1, R.id.attachLayout2, R.id.attachLayout3).mapIndexed { i, id ->
            AppConstants.serverTimeOffset = -1000L
            feedback.findViewById<View>(id).performClick()
            val pick = shadowOf(feedback).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            Uri.parse("content://media/external/images/media/$i").also {
                shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(it))
            }
        }
        feedback.findViewById<EditText>(R.id.editText).setText("The share button is hard to find")
        val mail = tap(feedback, R.id.submitButton).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.action)
        assertEquals(listOf("support@talrivo.invalid"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("The share button is hard to find"))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Package Name: ${feedback.packageName}\n"))
        // The mail carries the three picked Uris in the same order they were attached.
        assertEquals(images, mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM))
    }

    /** A new save folder that can't be made (a plain file stands where its parent should be) keeps the image where it was. */
    @Test
    fun aSavedImageStaysWhenTheNewFolderCannotTakeIt() {
        // A 40 by 50 PNG kept in memory, so its bytes can be compared after the move.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Talrivo/Talrivo_1.png")
        saved.parentFile!!.mkdirs()
        saved.writeBytes(png)
        // Stories is a plain file, so the folder Stories/Talrivo cannot be made under it.
        val picked = File(Environment.getExternalStorageDirectory(), "Stories").apply { parentFile!!.mkdirs(); writeText("a note, not a folder") }
        // MoveFilesTask moves each saved image into the chosen folder's app_name subfolder.
        FileUtils.moveFile(saved, File(picked, "Talrivo"))
        // takeIf gives null when the file is gone, so the assert fails on a missing file as well
        // as on changed bytes.
        assertArrayEquals(png, saved.takeIf { it.exists() }?.readBytes())
    }
}
