// Stand-in for the OneSignal v4 push SDK (com.onesignal:OneSignal), which is not served here: see OneSignal.java.
package com.onesignal;

/** A registered device: its player id and push token. */
public class OSDeviceState {
    private final String userId;
    private final String pushToken;

    public OSDeviceState(String userId, String pushToken) {
        this.userId = userId;
        this.pushToken = pushToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getPushToken() {
        return pushToken;
    }
}
