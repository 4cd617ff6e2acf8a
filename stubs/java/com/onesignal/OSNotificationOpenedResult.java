// Stand-in for the OneSignal v4 push SDK (com.onesignal:OneSignal), which is not served here: see OneSignal.java.
package com.onesignal;

/** A notification the user opened. */
public class OSNotificationOpenedResult {
    private final OSNotification notification;

    public OSNotificationOpenedResult(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }
}
