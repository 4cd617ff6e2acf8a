// Stand-in for the OneSignal v4 push SDK (com.onesignal:OneSignal), which is not served here: see OneSignal.java.
package com.onesignal;

/** A notification about to be shown: complete() with a notification shows it, with null drops it. */
public class OSNotificationReceivedEvent {
    private final OSNotification notification;
    private OSNotification completedWith;
    private boolean complete;

    public OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    public void complete(OSNotification notification) {
        this.completedWith = notification;
        this.complete = true;
    }

    public OSNotification getCompletedWith() {
        return completedWith;
    }

    public boolean isComplete() {
        return complete;
    }
}
