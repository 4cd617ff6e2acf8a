package com.talrivo.notification

import android.content.Context
import android.graphics.BitmapFactory
import c0.r_2
import com.onesignal.OneSignal
import com.onesignal.d2_2
import com.onesignal.s1_2
import com.onesignal.t1_2
import com.talrivo.R
import app.asset.PreferenceStore

class NotificationServiceExtension : OneSignal.x_2 {
    private var storeUserData: PreferenceStore? = null

    override fun remoteNotificationReceived(context: Context?, receivedNotification: d2_2?) {
        try {
            // With a null context or event, a is never called for this event.
            if (receivedNotification != null && context != null) {
                val notification = receivedNotification.d
                if (notification != null) {
                    // The extender is given the original notification, not this mutable copy.
                    val mutableNotification: s1_2 = s1_2(notification)
                    mutableNotification.setExtender { builder ->
                        customizeNotification(notification, context, builder)
                    }
                    receivedNotification.a(mutableNotification)
                } else {
                    // With no notification, a still gets called, with null.
                    receivedNotification.a(null)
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
    private fun customizeNotification(mutableNotification: t1_2, context: Context, builder: r_2): r_2 {
        var result: r_2 = builder
        result.j = mutableNotification.x
        // The large icon is a bitmap decoded from the launcher mipmap; the small icon below takes
        // a drawable resource id.
        result.g(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher_talrivo))
        result.v.icon = R.drawable.ic_notification_icon

        return result
    }
}
