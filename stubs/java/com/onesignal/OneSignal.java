// Stand-in for the OneSignal v4 push SDK (com.onesignal:OneSignal), which is not served here. It keeps what the
// app sets (app id, handlers, observers) and delivers nothing by itself: no device is registered, so there is no
// device state, and no notification arrives or is opened unless something hands one to a handler.
package com.onesignal;

import android.content.Context;

import java.util.ArrayList;

public class OneSignal {
    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    public interface OSNotificationWillShowInForegroundHandler {
        void notificationWillShowInForeground(OSNotificationReceivedEvent event);
    }

    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent event);
    }

    static Context appContext;
    static String appId;
    static boolean requiresUserPrivacyConsent;
    static boolean unsubscribeWhenNotificationsAreDisabled;
    static OSNotificationOpenedHandler notificationOpenedHandler;
    static OSNotificationWillShowInForegroundHandler notificationWillShowInForegroundHandler;
    static final ArrayList<OSPermissionObserver> permissionObservers = new ArrayList<>();
    static final ArrayList<OSSubscriptionObserver> subscriptionObservers = new ArrayList<>();

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLevel) {
    }

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setRequiresUserPrivacyConsent(boolean required) {
        requiresUserPrivacyConsent = required;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        notificationOpenedHandler = handler;
    }

    public static void setNotificationWillShowInForegroundHandler(OSNotificationWillShowInForegroundHandler handler) {
        notificationWillShowInForegroundHandler = handler;
    }

    public static void unsubscribeWhenNotificationsAreDisabled(boolean set) {
        unsubscribeWhenNotificationsAreDisabled = set;
    }

    public static void addPermissionObserver(OSPermissionObserver observer) {
        permissionObservers.add(observer);
    }

    public static void addSubscriptionObserver(OSSubscriptionObserver observer) {
        subscriptionObservers.add(observer);
    }

    /** The registered device; none is registered here. */
    public static OSDeviceState getDeviceState() {
        return null;
    }
}
