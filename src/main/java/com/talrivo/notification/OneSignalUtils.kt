/*
 * Sets up the OneSignal SDK and keeps the FCM push token and the player id cached in
 * PreferenceStore. setupOneSignal initializes the SDK, registers the open and foreground handlers,
 * and attaches permission and subscription observers. It also writes whatever the device state
 * holds at that moment. After that, the subscription observer refreshes the cached player id, and
 * getOneSignalPlayerId prefers the cache, falling back to the live device state. setupOneSignal
 * has to run before OneSignal can report any device state.
 */
package com.talrivo.notification

import android.content.Context
import com.onesignal.OneSignal
import com.onesignal.OSPermissionStateChanges
import com.onesignal.OSSubscriptionStateChanges
import com.talrivo.MyApplication
import com.talrivo.R
import java.text.SimpleDateFormat
import app.asset.AppConstants
import app.asset.PreferenceStore

object OneSignalUtils {

    /**
     * Receives every permission change from the observer registered in setupOneSignal; its body is
     * empty, so those changes have no effect.
     */
    private fun onNotificationReceived(notifReceived: OSPermissionStateChanges) {
    }

    /**
     * Runs on each subscription change and reads only the new state in "to".
     */
    private fun onUserChanged(
        storeUserData: PreferenceStore,
        userChangedEvent: OSSubscriptionStateChanges?
    ) {
        if (userChangedEvent != null) {
            // The player id is stored only when the device is subscribed, otherwise the cached value is left
            // alone.
            if (userChangedEvent.to.isSubscribed) {
                storeUserData.setString(
                    AppConstants.ANDROID_ONESIGNAL_PLAYERID,
                    userChangedEvent.to.userId
                )
            }
        }
    }

    /**
     * Returns the cached player id, else caches and returns a non-empty device player id, else an empty
     * string; any exception also yields an empty string.
     */
    fun getOneSignalPlayerId(context: Context): String {
        try {
            val storeUserData = PreferenceStore(context)
            val formatter = SimpleDateFormat("mm:ss:SSS")
            if (storeUserData.getString(AppConstants.ANDROID_ONESIGNAL_PLAYERID)!!
                    .isEmpty()
            ) {
                if (OneSignal.getDeviceState() != null) {
                    if (OneSignal.getDeviceState()!!.userId != null && OneSignal.getDeviceState()!!.userId.isNotEmpty()) {
                        storeUserData.setString(
                            AppConstants.ANDROID_ONESIGNAL_PLAYERID,
                            OneSignal.getDeviceState()!!.userId
                        )
                        // The value returned is read back from the store after writing, not taken
                        // straight from the device state.
                        return storeUserData.getString(AppConstants.ANDROID_ONESIGNAL_PLAYERID)!!
                    }
                }
                return ""
            } else {
                return storeUserData.getString(AppConstants.ANDROID_ONESIGNAL_PLAYERID)!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun setupOneSignal(context: Context) {
        try {
            val storeUserData = PreferenceStore(context)
            // The first argument is the logcat level and the second is the level of on-screen
            // alert dialogs, so logging is verbose and no alerts are shown.
            OneSignal.setLogLevel(
                OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)
            // The SDK is initialized with the application instance; the context parameter is used
            // only for preferences and for the app id string.
            OneSignal.initWithContext(MyApplication.instance)
            OneSignal.setAppId(context.getString(R.string.ONE_SIGNAL_ID))
            OneSignal.setRequiresUserPrivacyConsent(false)
            OneSignal.setNotificationOpenedHandler(
                OneSignalNotificationOpenHandler(MyApplication.instance))
            OneSignal.setNotificationWillShowInForegroundHandler(
                OneSignalNotificationForegroundHandler(MyApplication.instance))
            // Once the user turns notifications off, the device is unsubscribed, and onUserChanged
            // then leaves the cached player id in place.
            OneSignal.unsubscribeWhenNotificationsAreDisabled(true)
            OneSignal.addPermissionObserver { onNotificationReceived(it) }
            // The lambda captures this PreferenceStore instance for all later subscription
            // changes.
            OneSignal.addSubscriptionObserver { onUserChanged(storeUserData, it) }
            // Both ids are written whenever non-null, so an empty player id can overwrite a cached
            // one; getOneSignalPlayerId treats empty as absent and reads the device state again.
            if (OneSignal.getDeviceState() != null) {
                // The push token is cached under ANDROID_FCM_TOKEN, separately from the player id.
                if (OneSignal.getDeviceState()!!.pushToken != null) {
                    storeUserData.setString(
                        AppConstants.ANDROID_FCM_TOKEN,
                        OneSignal.getDeviceState()!!.pushToken
                    ) //FCM TOKEN
                }
                if (OneSignal.getDeviceState()!!.userId != null) {
                    storeUserData.setString(
                        AppConstants.ANDROID_ONESIGNAL_PLAYERID,
                        OneSignal.getDeviceState()!!.userId
                    ) //PLAYER ID
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
