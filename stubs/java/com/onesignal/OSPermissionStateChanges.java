// Stand-in for the OneSignal v4 push SDK (com.onesignal:OneSignal), which is not served here: see OneSignal.java.
package com.onesignal;

/** Whether notifications were and are allowed. */
public class OSPermissionStateChanges {
    private final boolean from;
    private final boolean to;

    public OSPermissionStateChanges(boolean from, boolean to) {
        this.from = from;
        this.to = to;
    }

    public boolean getFrom() {
        return from;
    }

    public boolean getTo() {
        return to;
    }
}
