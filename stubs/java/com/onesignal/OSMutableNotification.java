// Stand-in for the OneSignal v4 push SDK (com.onesignal:OneSignal), which is not served here: see OneSignal.java.
package com.onesignal;

import androidx.core.app.NotificationCompat;

/** A copy of a notification whose display the app may change through an extender. */
public class OSMutableNotification extends OSNotification {
    private NotificationCompat.Extender extender;

    OSMutableNotification(OSNotification notification) {
        super(notification.getAdditionalData(), notification.getTitle(), notification.getBody(), notification.getPriority());
    }

    public void setExtender(NotificationCompat.Extender extender) {
        this.extender = extender;
    }

    public NotificationCompat.Extender getExtender() {
        return extender;
    }
}
