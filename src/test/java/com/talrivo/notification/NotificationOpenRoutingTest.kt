/*
 * Checks that each push-notification type opens its screen. The route runs through the app's
 * OneSignal open handler, then the splash intent that handler starts, then MainActivity's routing.
 * open reaches the handler through reflection on OneSignal's static field and waits until the
 * handler belongs to this test's application. It then calls the handler with a notification built
 * from the JSON payload and pops the started splash intent. opened builds MainActivity from that
 * intent and returns the next activity it starts. For the categories type, the test instead checks
 * the selected tab's text.
 */
package com.talrivo.notification

import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.android.material.tabs.TabLayout
import com.onesignal.OSNotification
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import com.talrivo.R
import com.talrivo.activities.Browse
import com.talrivo.activities.ContentActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.editing.EditActivity
import com.talrivo.pojos.Data
import com.talrivo.viewModel.StubServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Opening a push notification: the app's handler, the splash screen, then MainActivity's deep-link routing. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class NotificationOpenRoutingTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Opens a notification carrying [data] through the handler the app registered; returns the splash intent. */
    private fun open(data: String): Intent {
        // The stand-in's statics outlive a test: wait for the handler this test's application registers.
        val handler = OneSignal::class.java.getDeclaredField("notificationOpenedHandler").apply { isAccessible = true }
        val owner = OneSignalNotificationOpenHandler::class.java.getDeclaredField("application").apply { isAccessible = true }
        // Comparing with app by identity rejects a handler whose application field holds another
        // test's application.
        Browse.runUntil("the app to register its open handler") { handler.get(null)?.let { owner.get(it) } === app }
        (handler.get(null) as OneSignal.OSNotificationOpenedHandler).notificationOpened(
            OSNotificationOpenedResult(OSNotification(JSONObject(data), "Title", "Body", NotificationCompat.PRIORITY_HIGH))
        )
        var splash: Intent? = null
        // The handler starts the splash screen from the application, not from an activity, so the
        // intent is popped from the application's shadow.
        Browse.runUntil("the handler to open the splash screen") { shadowOf(app).nextStartedActivity?.also { splash = it } != null }
        return splash!!
    }

    /** The screen MainActivity, reached from the splash [intent], opens next. */
    private fun opened(intent: Intent): Intent {
        val main = Browse.main(intent)
        var next: Intent? = null
        Browse.runUntil("MainActivity to open a screen") { shadowOf(main).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    @Test
    fun eachNotificationTypeOpensItsScreen() {
        // StubServer.server is accessed before the first notification is opened.
        StubServer.server
        val contents = open("""{"type":"contents","content_id":"102"}""")
        // content_id arrives in the payload as the string "102", and the splash intent carries it
        // as Data's numeric id.
        assertEquals(102, (contents.getSerializableExtra("dataBean") as Data).id)
        var next = opened(contents)
        assertEquals(ContentActivity::class.java.name, next.component!!.className)
        assertEquals(102, (next.getSerializableExtra("dataBean") as Data).id)

        val search = open("""{"type":"search","tag":"love"}""")
        assertEquals("love", search.getStringExtra("tag"))
        next = opened(search)
        assertEquals(SearchActivity::class.java.name, next.component!!.className)
        assertEquals("love", next.getStringExtra("tag"))

        // For graphicscategories the id stays a string and reaches EditActivity as GRAPHICS_ID.
        next = opened(open("""{"type":"graphicscategories","content_id":"2"}"""))
        assertEquals(EditActivity::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("GRAPHICS_ID"))

        // For categories the test checks MainActivity itself: the wait passes once the selected
        // template tab's text reads Festivals.
        val main = Browse.main(open("""{"type":"categories","content_id":"4"}"""))
        val tabs = main.findViewById<TabLayout>(R.id.tabLayoutTemplate)
        Browse.runUntil("the Festivals tab") { tabs.getTabAt(tabs.selectedTabPosition)?.text == "Festivals" }
    }
}
