// Stand-in for the OneSignal v4 push SDK (com.onesignal:OneSignal), which is not served here: see OneSignal.java.
package com.onesignal;

import org.json.JSONObject;

/** A received notification: the payload's additional data, its title, body and priority. */
public class OSNotification {
    private final JSONObject additionalData;
    private final String title;
    private final String body;
    private final int priority;

    public OSNotification(JSONObject additionalData, String title, String body, int priority) {
        this.additionalData = additionalData;
        this.title = title;
        this.body = body;
        this.priority = priority;
    }

    public JSONObject getAdditionalData() {
        return additionalData;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public int getPriority() {
        return priority;
    }

    public OSMutableNotification mutableCopy() {
        return new OSMutableNotification(this);
    }
}
