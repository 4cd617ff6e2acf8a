package com.talrivo.notification

import com.onesignal.OneSignal
import com.onesignal.d2_2
import com.talrivo.MyApplication

/**
 * Handles notifications received while the app is in the foreground.
 */
class OneSignalNotificationForegroundHandler(private val application: MyApplication) :
    OneSignal.v_2 {

    /**
     * Displays the notification only when it carries additional data.
     */
    override fun notificationWillShowInForeground(notificationReceivedEvent: d2_2?) {
        try {
            // A null event gets no call to a at all.
            if (notificationReceivedEvent != null) {
                val notification = notificationReceivedEvent.d
                if (notification != null) {
                    // Only this branch passes the notification on; both other branches pass null.
                    if (notification.i != null) {
                        notificationReceivedEvent.a(notification)
                    } else {
                        notificationReceivedEvent.a(null)
                    }
                } else {
                    notificationReceivedEvent.a(null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
