/*
 * Schedules alarms for stored reminders that are still due. It walks the ArrayList<ReminderItem>
 * that r_2.i returns for the reminder DAO. For each reminder whose calendar time is after now, it
 * sets a wall-clock wakeup alarm that will broadcast to NotificationPublisher with the reminder's
 * notification id. Reminders whose time has already passed get no alarm.
 */
package com.talrivo.notifyme

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.r_2
import com.talrivo.MyApplication
import com.talrivo.pojos.ReminderItem

class BootNotifyMe : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val remArr: ArrayList<ReminderItem> = r_2.i(
            MyApplication.myDB.reminderDao!!
        )
        if (remArr.size > 0) {
            for (reminderItem in remArr) {
                val calTime = reminderItem.calenderTime
                val id = reminderItem.notificationAutoId
                // Only future times are scheduled, so a reminder that is already overdue is never
                // shown from here.
                if (calTime > System.currentTimeMillis()) {
                    val alarmManager =
                        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    val notificationIntent = Intent(
                        context,
                        NotificationPublisher::class.java
                    )
                    notificationIntent.putExtra("notification_id", id)
                    // The request code is the notification id, so each reminder has its own
                    // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras of an existing one
                    // with the same id, and setting an alarm with the same PendingIntent replaces
                    // its earlier alarm rather than adding a second.
                    val pendingIntent = PendingIntent.getBroadcast(
                        context,
                        id.toInt(),
                        notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    alarmManager[AlarmManager.RTC_WAKEUP, calTime] = pendingIntent
                    alarmManager[AlarmManager.RTC_WAKEUP, calTime] = pendingIntent
                }
            }
        }
    }
}
