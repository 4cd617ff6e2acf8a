package com.talrivo.notification

import com.onesignal.OneSignal
import com.onesignal.OSNotificationReceivedEvent
import com.talrivo.MyApplication

/**
 * Handles notifications received while the app is in the foreground.
 */
class OneSignalNotificationForegroundHandler(private val application: MyApplication) :
    OneSignal.OSNotificationWillShowInForegroundHandler {

    /**
     * Displays the notification only when it carries additional data.
     */
    override fun notificationWillShowInForeground(notificationReceivedEvent: OSNotificationReceivedEvent?) {
        try {
            // A null event gets no call to complete at all.
            if (notificationReceivedEvent != null) {
                val notification = notificationReceivedEvent.notification
                if (notification != null) {
                    // Only this branch passes the notification on; both other branches pass null.
                    if (notification.additionalData != null) {
                        notificationReceivedEvent.complete(notification)
                    } else {
                        notificationReceivedEvent.complete(null)
                    }
                } else {
                    notificationReceivedEvent.complete(null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
