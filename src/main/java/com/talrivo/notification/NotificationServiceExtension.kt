/*
 * Handles OneSignal remote notifications as they arrive: the incoming notification is copied, and
 * an extender that sets the priority and both icons is attached to the copy. Completing the event
 * with that copy hands it back to OneSignal for display. Completing it with null, as done when the
 * event carries no notification, means nothing is shown. Any exception is only printed.
 */
package com.talrivo.notification

import android.content.Context
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import com.onesignal.OneSignal
import com.onesignal.OSMutableNotification
import com.onesignal.OSNotification
import com.onesignal.OSNotificationReceivedEvent
import com.talrivo.R
import app.asset.PreferenceStore

class NotificationServiceExtension : OneSignal.OSRemoteNotificationReceivedHandler {
    private var storeUserData: PreferenceStore? = null

    override fun remoteNotificationReceived(context: Context?, receivedNotification: OSNotificationReceivedEvent?) {
        try {
            // With a null context or event, complete is never called for this event.
            if (receivedNotification != null && context != null) {
                val notification = receivedNotification.notification
                if (notification != null) {
                    // The extender has to be set on the mutable copy, because the received
                    // notification itself cannot be changed.
                    val mutableNotification: OSMutableNotification = notification.mutableCopy()
                    mutableNotification.setExtender { builder ->
                        customizeNotification(notification, context, builder)
                    }
                    // If this call is skipped, OneSignal never gets the modified notification for
                    // this event.
                    receivedNotification.complete(mutableNotification)
                } else {
                    // With no notification, complete still gets called, with null.
                    receivedNotification.complete(null)
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the large and the small icon of the notification being built.
     */
    private fun customizeNotification(mutableNotification: OSNotification, context: Context, builder: NotificationCompat.Builder): NotificationCompat.Builder {
        var result: NotificationCompat.Builder = builder
        // The priority is taken from the received notification, so the server-side setting
        // survives the rebuild.
        result.setPriority(mutableNotification.priority)
        // The launcher mipmap is decoded into a bitmap each time a notification is built.
        result.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher_talrivo))
        result.setSmallIcon(R.drawable.ic_notification_icon)

        return result
    }
}
