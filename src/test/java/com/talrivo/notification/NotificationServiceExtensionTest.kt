/*
 * Runs NotificationServiceExtension on OneSignal events built by hand under Robolectric. An event
 * that carries a notification with data must come back completed with a mutable copy that keeps
 * the additional data and whose extender sets the app's small icon, keeps the incoming priority
 * and adds a large icon. An event with no notification must still be completed, with nothing.
 */
package com.talrivo.notification

import android.app.Application
import androidx.core.app.NotificationCompat
import com.onesignal.OSMutableNotification
import com.onesignal.OSNotification
import com.onesignal.OSNotificationReceivedEvent
import com.talrivo.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationServiceExtensionTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun receivedNotificationIsShownWithTheAppIconsAndItsPriority() {
        val notification = OSNotification(JSONObject("""{"type":"search","tag":"love"}"""), "Title", "Body", NotificationCompat.PRIORITY_HIGH)
        val event = OSNotificationReceivedEvent(notification)
        NotificationServiceExtension().remoteNotificationReceived(context, event)

        val shown = event.completedWith as OSMutableNotification
        assertEquals("love", shown.additionalData.getString("tag"))
        // The extender is applied to a fresh builder on the "push" channel, so the icon, priority
        // and large icon it sets can be read from the built Notification.
        val built = shown.extender.extend(NotificationCompat.Builder(context, "push")).build()
        assertEquals(R.drawable.ic_notification_icon, built.icon)
        assertEquals(NotificationCompat.PRIORITY_HIGH, built.priority)
        assertNotNull(built.getLargeIcon())
    }

    @Test
    fun eventWithoutNotificationIsCompletedEmpty() {
        val event = OSNotificationReceivedEvent(null)
        NotificationServiceExtension().remoteNotificationReceived(context, event)
        // Both checks together show that the extension did complete the event, and that it
        // completed it with null rather than with a notification.
        assertTrue(event.isComplete)
        assertNull(event.completedWith)
    }
}
