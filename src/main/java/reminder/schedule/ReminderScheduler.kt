/*
 * Stores a reminder built from the Builder's fields, then schedules a broadcast alarm for it, all
 * inside the constructor. The init block turns the start and end dates into epoch milliseconds,
 * joins the four string arrays and inserts a ReminderTable row through the application's
 * reminderDao. It then reads that row back by imagePath, wraps it in a ReminderItem and passes
 * that item's notificationAutoId to AlarmHelper.scheduleAlarm, which targets NotificationPublisher
 * at the start time. cancelAlarm later needs the same id, because the parsed id is the
 * PendingIntent request code.
 */
package reminder.schedule

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.sticker.ReminderTable
import com.talrivo.notifyme.NotificationPublisher
import com.talrivo.pojos.ReminderItem
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class ReminderScheduler(builder: Builder) {

    class AlarmHelper {
        companion object {
            /**
             * Puts the separator __,__ between elements but not after the last one; [a, b, c]
             * becomes a__,__b__,__c, and an empty array gives an empty string.
             */
            fun join(array: Array<String>): String {
                var result = ""
                for (i in array.indices) {
                    result += array[i]
                    if (i < array.size - 1) {
                        result += "__,__"
                    }
                }
                return result
            }

            fun scheduleAlarm(time: Long, context: Context, notificationId: String) {
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val notificationIntent = Intent(context, NotificationPublisher::class.java)
                notificationIntent.putExtra("notification_id",
                    notificationId)
                // The request code is the parsed notificationId, so the id must be a decimal int
                // or parseInt throws NumberFormatException; FLAG_UPDATE_CURRENT replaces the
                // extras of a matching pending intent.
                val pendingIntent =
                    PendingIntent.getBroadcast(context,
                        Integer.parseInt(notificationId),
                        notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)


                // RTC_WAKEUP reads time as wall-clock epoch milliseconds and wakes the device when
                // the alarm goes off.
                alarmManager[AlarmManager.RTC_WAKEUP, time] = pendingIntent
                alarmManager[AlarmManager.RTC_WAKEUP, time] = pendingIntent
            }

            /**
             * This finds the scheduled PendingIntent because it uses the same target class and
             * request code; intent extras play no part in that match.
             */
            fun cancelAlarm(parent: FragmentActivity, notificationId: String) {
                val alarm = parent.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val notificationIntent = Intent(parent, NotificationPublisher::class.java)
                alarm.cancel(
                    PendingIntent.getBroadcast(parent,
                        Integer.parseInt(notificationId),
                        notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            }
        }
    }

    class Builder(var context: Context) {

        /**
         * Defaults to the moment the Builder is created; the alarm fires at this time.
         */
        var date = Date()

        /**
         * When null, the stored end time falls back to the start time.
         */
        var endDate : Date?  = Date()

        var firstList = arrayOf<String>()

        var secondList = arrayOf<String>()

        var thirdList = arrayOf<String>()

        var fourthList = arrayOf<String>()

        /**
         * A null title, customId, body or imagePath is stored as the text "null" because init
         * calls toString on it.
         */
        var title: String? = null

        var customId: String? = null

        var body: String? = null

        var imagePath: String? = null

        var ledColor= 0

        var imageWidth= 0

        var imageHeight= 0

        /**
         * -1 is the value stored when color, smallIcon or largeIcon is never set.
         */
        var color = -1

        var smallIcon = -1

        var largeIcon = -1

    }

    init {


        val timeNow = Calendar.getInstance()
        timeNow.time = builder.date
        timeNow.add(Calendar.MILLISECOND, 0)

        var endMillis: Long
        if (builder.endDate == null) {
            endMillis = timeNow.timeInMillis
        } else {
            val endCal = Calendar.getInstance()
            endCal.time = builder.endDate!!
            endMillis = endCal.timeInMillis
        }

        // smallIcon and largeIcon are stored as text, while color and ledColor stay ints.
        val reminderItem =
            ReminderTable(
                builder.title.toString(),
                timeNow.timeInMillis,
                endMillis,
                AlarmHelper.join(builder.firstList),
                builder.customId.toString(),
                AlarmHelper.join(builder.secondList),
                AlarmHelper.join(builder.thirdList),
                AlarmHelper.join(builder.fourthList),
                builder.color,
                builder.ledColor,
                builder.smallIcon.toString(),
                builder.largeIcon.toString(),
                builder.body.toString(),
                builder.imagePath.toString(),
                builder.imageWidth,
                builder.imageHeight
            )

        // The insert must come before the lookup below, which reads the stored row back.
        com.talrivo.MyApplication.instance.reminderDao?.insert(reminderItem)
        // Reads the row back by imagePath so that its id can serve as the notification id.
        val reminderItem1 = com.talrivo.MyApplication.instance.reminderDao!!.findByImagePath(builder.imagePath.toString())

        // Holds at most one item, and the scheduling call reads index 0, so the lookup must have
        // found a row.
        val niNotifications = ArrayList<ReminderItem>()
        if (reminderItem1 != null) {
            try {
                val id = reminderItem1.id
                val ni = ReminderItem(
                        id.toString(),
                    reminderItem1.imagePath,
                    reminderItem1.imageWidth,
                    reminderItem1.imageHeight,
                    reminderItem1.time,
                    reminderItem1.customId
                )
                niNotifications.add(ni)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        // The alarm fires at the start time, not at endMillis, and the id string is parsed back
        // into the request code.
        AlarmHelper.scheduleAlarm(timeNow.timeInMillis, builder.context,
            niNotifications[0].notificationAutoId.toString())

    }
}
