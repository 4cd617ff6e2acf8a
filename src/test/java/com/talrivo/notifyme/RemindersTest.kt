/*
 * Follows a reminder through the reminder module under Robolectric. ReminderScheduler stores a row
 * and arms an alarm, NotificationPublisher turns that alarm's intent into a notification that
 * opens SplashActivity, and BootNotifyMe re-arms the rows still ahead after a reboot. Alarms and
 * posted notifications are read from Robolectric's shadows of AlarmManager and
 * NotificationManager, and rows are read through MyApplication's reminderDAO.
 */
package com.talrivo.notifyme

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import app.sticker.ReminderTable
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.roomDb.AppDatabaseRoom
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import reminder.schedule.ReminderScheduler

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each read returns the alarms scheduled up to that moment.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms

    @After
    fun closeDatabase() { // the next test's application opens its own
        // The singleton is cleared as well as closed; without that the next test would reuse a
        // closed database.
        AppDatabaseRoom.instance?.close()
        AppDatabaseRoom.instance = null
    }

    @Test
    fun aReminderStoresItsRowAndItsAlarmPostsTheNotificationThatOpensSplash() {
        // The time is set an hour ahead, so the alarm lies in the future and its trigger time must
        // match the stored time exactly.
        val at = System.currentTimeMillis() + 3_600_000
        ReminderScheduler(ReminderScheduler.Builder(app).apply {
            title = "Time to post"; body = "Your poster is ready"; imagePath = "/saved/a/preview.png"
            date = Date(at); customId = "c1"; imageWidth = 1080; imageHeight = 1350
        })
        val row = MyApplication.instance.reminderDAO.findByImagePath("/saved/a/preview.png")!!
        assertEquals(at, row.time)
        val alarm = alarms.single()
        assertEquals(at, alarm.triggerAtTime)

        // The alarm is fired by hand: the intent saved in its PendingIntent is passed straight to
        // the receiver.
        NotificationPublisher().onReceive(app, shadowOf(alarm.operation).savedIntent)
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Time to post", shadowOf(posted).contentTitle)
        assertEquals(Notification.FLAG_AUTO_CANCEL, posted.flags and Notification.FLAG_AUTO_CANCEL) // a tap clears it
        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals("com.talrivo.activities.SplashActivity", open.component!!.className)
        // These extras tie a tap back to the stored row, and to the image path and template size
        // that were given to the scheduler.
        assertEquals(row.id.toString(), open.getStringExtra("_id"))
        assertEquals("/saved/a/preview.png", open.getStringExtra("image"))
        assertEquals(1080, open.getIntExtra("templateWidth", 0))
        assertEquals(1350, open.getIntExtra("templateHeight", 0))
    }

    @Test
    fun aRebootReArmsOnlyTheRemindersStillToCome() {
        val dao = MyApplication.instance.reminderDAO
        val now = System.currentTimeMillis()
        // The two rows fall a minute behind and a minute ahead of now. Only the second may get an
        // alarm after boot, and it is matched by its row id in the notification_id extra.
        dao.insert(ReminderTable("t", now - 60_000, now, "", "past", "", "", "", 0, 0, "-1", "-1", "", "/p.png", 1, 1))
        dao.insert(ReminderTable("t", now + 60_000, now, "", "next", "", "", "", 0, 0, "-1", "-1", "", "/n.png", 1, 1))

        BootNotifyMe().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val alarm = alarms.single()
        assertEquals(now + 60_000, alarm.triggerAtTime)
        assertEquals(dao.findByImagePath("/n.png")!!.id.toString(),
            shadowOf(alarm.operation).savedIntent.getStringExtra("notification_id"))
    }

    @Test
    fun aLegacyRowWithoutIconsPostsWithTheAppsIcon() {
        val dao = MyApplication.instance.reminderDAO
        val now = System.currentTimeMillis()
        // Nulls fill the two positions that the other rows fill with "-1", which makes this a row
        // without icons. The posted notification must then fall back to ic_stat_name as its small
        // icon.
        dao.insert(ReminderTable("Time to post", now, now, "", "old", "", "", "", 0, 0, null, null, "", "/o.png", 1, 1))
        val id = dao.findByImagePath("/o.png")!!.id.toString()
        NotificationPublisher().onReceive(app, Intent().putExtra("notification_id", id))
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(R.drawable.ic_stat_name, posted.smallIcon.resId)
    }
}
