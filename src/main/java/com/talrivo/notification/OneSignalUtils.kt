package com.talrivo.notification

import android.content.Context
import com.onesignal.OneSignal
import com.onesignal.o2_2
import com.onesignal.u2_2
import com.talrivo.MyApplication
import com.talrivo.R
import java.text.SimpleDateFormat
import app.asset.AppConstants
import app.asset.PreferenceStore

object OneSignalUtils {

    private fun onNotificationReceived(notifReceived: o2_2) {
    }

    private fun onUserChanged(
        storeUserData: PreferenceStore,
        userChangedEvent: u2_2?
    ) {
        if (userChangedEvent != null) {
            // The player id is stored only when b.a() is true, otherwise the cached value is left
            // alone.
            if (userChangedEvent.b.a()) {
                storeUserData.setString(
                    AppConstants.ANDROID_ONESIGNAL_PLAYERID,
                    userChangedEvent.b.t
                )
            }
        }
    }

    /**
     * Returns the cached player id, else caches and returns a non-empty q().a, else an empty
     * string; any exception also yields an empty string.
     */
    fun getOneSignalPlayerId(context: Context): String {
        try {
            val storeUserData = PreferenceStore(context)
            val formatter = SimpleDateFormat("mm:ss:SSS")
            // A null stored value throws here and ends in the empty-string return.
            if (storeUserData.getString(AppConstants.ANDROID_ONESIGNAL_PLAYERID)!!
                    .isEmpty()
            ) {
                if (OneSignal.q() != null) {
                    if (OneSignal.q()!!.a != null && OneSignal.q()!!.a.isNotEmpty()) {
                        storeUserData.setString(
                            AppConstants.ANDROID_ONESIGNAL_PLAYERID,
                            OneSignal.q()!!.a
                        )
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
            // Also captured by the user-changed listener below, so that listener keeps writing
            // through it after setup.
            val storeUserData = PreferenceStore(context)
            OneSignal.g =
                OneSignal.LOG_LEVEL.VERBOSE
            OneSignal.f =
                OneSignal.LOG_LEVEL.NONE
            OneSignal.E(MyApplication.instance)
            OneSignal.V(context.getString(R.string.ONE_SIGNAL_ID))
            OneSignal.X(false)
            OneSignal.o =
                OneSignalNotificationOpenHandler(MyApplication.instance)
            if (OneSignal.p) {
                OneSignal.j()
            }
            OneSignal.n =
                OneSignalNotificationForegroundHandler(MyApplication.instance)
            OneSignal.a0(true)
            OneSignal.e { onNotificationReceived(it) }
            OneSignal.f { onUserChanged(storeUserData, it) }
            // Both ids are written whenever non-null, so an empty player id can overwrite a cached
            // one; getOneSignalPlayerId treats empty as absent and reads q() again.
            if (OneSignal.q() != null) {
                if (OneSignal.q()!!.b != null) {
                    storeUserData.setString(
                        AppConstants.ANDROID_FCM_TOKEN,
                        OneSignal.q()!!.b
                    ) //FCM TOKEN
                }
                if (OneSignal.q()!!.a != null) {
                    storeUserData.setString(
                        AppConstants.ANDROID_ONESIGNAL_PLAYERID,
                        OneSignal.q()!!.a
                    ) //PLAYER ID
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
