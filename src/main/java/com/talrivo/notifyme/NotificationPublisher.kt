/*
 * Posts a reminder notification when an alarm broadcast arrives. It reads the notification_id
 * extra, loads the matching reminder from the reminder DAO and copies its text, icons, image path,
 * image size and LED colour into locals. Nothing is shown unless a reminder is found with a
 * non-empty title. The same id serves as the channel id and name, the request code of the tap
 * intent and the notification id, so it must parse as an Int. Tapping the notification opens
 * SplashActivity with the id, image path and template size as extras.
 */
package com.talrivo.notifyme

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.SplashActivity

class NotificationPublisher : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        var id = intent.getStringExtra("notification_id")
        var title = ""
        var content = ""
        var large_icon = -1
        var small_icon = -1
        var content_url = ""
        var time = ""
        var led_color = Color.WHITE

        val dao = MyApplication.myDB.reminderDao!!
        // If the extra is missing, toString turns the null id into the text "null" instead of
        // throwing.
        val reminderItem = dao.findById(id.toString())
        var template_width = 0
        var template_height = 0

        if (reminderItem != null) {
            title = reminderItem.title
            content = reminderItem.content
            content_url = reminderItem.imagePath
            time = reminderItem.dstart.toString()
            led_color = reminderItem.ledColor
            template_width = reminderItem.imageWidth
            template_height = reminderItem.imageHeight
            // icon resource ids are stored as strings
            small_icon = reminderItem.smallIcon.toIntOrNull() ?: -1
            large_icon = reminderItem.largeIcon.toIntOrNull() ?: -1
        }

        if (title.isNotEmpty()) {
            val nBuilder = NotificationCompat.Builder(context, id!!)

            // -1 means the stored icon was absent or not numeric, and the app's default status
            // icon is used instead, since a notification needs a small icon.
            if (small_icon != -1) {
                nBuilder.setSmallIcon(small_icon)
            } else {
                nBuilder.setSmallIcon(R.drawable.ic_stat_name)
            }

            if (large_icon != -1) {
                nBuilder.setLargeIcon(BitmapFactory.decodeResource(context.resources, large_icon))
            }

            nBuilder.setContentTitle(title)
            nBuilder.setContentText(content)
            // The accent colour is always white; the reminder's colour only drives the LED below.
            nBuilder.color = Color.WHITE

            // The pattern waits 1000 ms, vibrates for 1000 ms, then pauses for 1000 ms.
            nBuilder.setVibrate(longArrayOf(1000, 1000, 1000))
            nBuilder.setAutoCancel(true)

            //Assigning Pending Intent
            val intent = Intent(context, SplashActivity::class.java)
            intent.putExtra("_id", id)
            intent.putExtra("image", content_url)
            intent.putExtra("templateWidth", template_width)
            intent.putExtra("templateHeight", template_height)
            // If SplashActivity is already on top, it receives this intent instead of a new
            // instance being started.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

            // toInt throws here for an id that is not numeric, so reminders must use numeric ids.
            val contentIntent = PendingIntent.getActivity(
                context,
                id.toInt(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            nBuilder.setContentIntent(contentIntent)

            nBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

            //Setting LED
            val not = nBuilder.build()
            // These LED fields (300 ms on, 1000 ms off) act on devices before Android O. From O
            // onward the channel's light settings apply instead.
            not.ledARGB = led_color
            not.flags = not.flags or Notification.FLAG_SHOW_LIGHTS
            not.ledOnMS = 300 //Set led blink
            not.ledOffMS = 1000 //Set led blink


            //Creating Notification Manager
            val qmNotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                // Each reminder gets its own high-importance channel. Creating a channel whose id
                // already exists leaves its importance and lights as first set.
                val mChannel = NotificationChannel(id, id, importance)
                mChannel.enableLights(true)
                mChannel.lightColor = led_color
                qmNotificationManager.createNotificationChannel(mChannel)
            }

            // Posting with the same id replaces any earlier notification for this reminder.
            qmNotificationManager.notify(id.toInt(), not)
        }
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
