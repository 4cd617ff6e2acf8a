/*
 * Follows the app's start: SplashActivity runs until it starts MainActivity. MainActivity is then
 * built from that same intent and walked through its Create, Days and Saved tabs. Each step waits
 * until its list is shown and filled, then calls shot, which draws the whole window into a
 * numbered PNG. The second test resolves SplashActivity's manifest theme and checks that the
 * splash-screen library's view inflates in it and that it names AppTheme as the theme to move to.
 */
package com.talrivo

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.talrivo.activities.Browse.runUntil
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SplashActivity
import com.talrivo.viewModel.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The app's start, as the README runs it: the launcher activity against the stand-in server, then each screen
 * it opens. Prints one line per screen reached and writes a screenshot of each under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppStartTest {

    /**
     * JUnit builds a new instance for each test, so numbering restarts at 0 in every test.
     */
    private var shots = 0

    private fun shot(activity: Activity, name: String) {
        val root = activity.window.decorView
        // 1080x1920 pixels is 360x640 dp at xxhdpi's factor of 3, matching the @Config qualifiers.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The prefix is incremented before use, so the first file is 1-splash.png.
        val file = File("target/screens/${++shots}-$name.png")
        file.parentFile!!.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen ${shots}: ${activity.javaClass.simpleName} $name -> ${file.path}")
    }

    private fun filledList(root: View, id: Int): Boolean {
        // A missing list counts as not ready yet, so runUntil keeps waiting instead of failing.
        val list = root.findViewById<RecyclerView>(id) ?: return false
        return list.isShown && (list.adapter?.itemCount ?: 0) > 0
    }

    @Test
    fun startReachesMainWithTheCatalogueOnScreen() {
        StubServer.server
        StubServer.installPlayStore()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shot(splash, "splash")
        var next: Intent? = null
        // nextStartedActivity removes the intent from the queue, so it is captured into next as
        // soon as it shows up.
        runUntil("SplashActivity to open the next screen") { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        // The class name is the failure message, so a wrong next screen is named in the report.
        assertTrue(next!!.component!!.className, next!!.component!!.className == MainActivity::class.java.name)

        // Built from the splash's own intent, so its extras reach MainActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
        runUntil("the Create tab's templates") { filledList(main.window.decorView, R.id.recyclerViewTemplates) }
        shot(main, "create-tab")
        main.findViewById<View>(R.id.cl_bulk_import).performClick()
        runUntil("the Days tab's months") { filledList(main.window.decorView, R.id.recyclerViewDays) }
        shot(main, "days-tab")
        main.findViewById<View>(R.id.cl_blank_canvas).performClick()
        runUntil("the Saved tab's three lists") {
            // The Saved tab is ready once its tab bar is shown and carries all three tabs.
            main.findViewById<TabLayout>(R.id.tabLayoutSaved).let { it.isShown && it.tabCount == 3 }
        }
        shot(main, "saved-tab")
    }

    /**
     * Below API 31 installSplashScreen inflates the library's own splash view in the launcher's theme, then
     * moves on to postSplashScreenTheme (tests run on SDK 35, so this inflates it the way that path does).
     */
    @Test
    fun launcherThemeCarriesTheSplashScreenBelowApi31() {
        val app = RuntimeEnvironment.getApplication()
        // The theme comes from SplashActivity's manifest entry, so it is the one the launcher
        // would apply.
        val theme = ContextThemeWrapper(app, app.packageManager.getActivityInfo(ComponentName(app, SplashActivity::class.java), 0).themeResource)
        // The inflation itself is the check: any exception it throws fails the test.
        LayoutInflater.from(theme).inflate(androidx.core.splashscreen.R.layout.splash_screen_view, null)
        // resolveRefs is true, so resourceId holds the style the attribute finally points to.
        val after = TypedValue().also { theme.theme.resolveAttribute(androidx.core.splashscreen.R.attr.postSplashScreenTheme, it, true) }
        assertEquals(R.style.AppTheme, after.resourceId)
    }
}
