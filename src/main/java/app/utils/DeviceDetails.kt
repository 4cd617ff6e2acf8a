package app.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.os.Build
import android.text.format.Formatter
import androidx.core.os.ConfigurationCompat
import app.asset.AppConstants
import app.asset.PreferenceStore
import com.talrivo.notification.OneSignalUtils
import org.json.JSONObject
import java.io.File
import java.util.Locale

/**
 * The device details the user-details sync sends: system language, the size of the app's own folders and
 * whether anything changed since the details were last stored (the app's part of AppUtils).
 */
object DeviceDetails {

    /** The device's first language code (Resources.getSystem(), not the app's locale); "" with none. */
    @JvmStatic
    fun getSystemLanguage(): String =
        ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]?.language ?: ""

    /** The device's first language named in English, for example "French" for fr; "" with none. */
    @JvmStatic
    fun getSystemDisplayLanguage(): String =
        ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]?.getDisplayLanguage(Locale.ENGLISH) ?: ""

    /**
     * A file's byte size, or a directory's walk; a child counts only when the directory walked is named
     * Saved, images, json, Media, UserLogos or UserFonts.
     */
    @JvmStatic
    fun calculateFolderSize(f: File): Long {
        if (!f.isDirectory) return f.length()
        var size = 0L
        for (file in f.listFiles() ?: emptyArray()) {
            if (f.name in listOf("Saved", "images", "json", "Media", "UserLogos", "UserFonts")) size += calculateFolderSize(file)
        }
        return size
    }

    /**
     * The images, Saved, json and Media folders of the private directory named after the files directory,
     * as the number Formatter.formatFileSize shows (in its own unit); 0 when empty or on any failure.
     */
    @JvmStatic
    fun getCacheSizeMb(context: Context): Double {
        try {
            val directory = ContextWrapper(context).getDir(context.filesDir.name, Context.MODE_PRIVATE)
            val size = listOf("images", "Saved", "json", "Media").sumOf { calculateFolderSize(File(directory, it)) }
            if (size != 0L) return Formatter.formatFileSize(context, size).split(" ")[0].replace(',', '.').toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0.0
    }

    /**
     * True when no location details are stored yet, or when any stored detail (place, app and OS version,
     * device, data size, push id, languages) differs from the current one, ignoring case.
     */
    @JvmStatic
    fun isTargetedRegion(context: Context): Boolean {
        val store = PreferenceStore(context)
        val stored = store.getString(AppConstants.LOCATION_DETAILS)!!
        if (stored.isEmpty()) return true
        val details = JSONObject(stored)
        val current = mapOf(
            "country_code" to store.getString(AppConstants.COUNTRY_CODE),
            "country_name" to store.getString(AppConstants.COUNTRY_NAME),
            "state_code" to store.getString(AppConstants.STATE_CODE),
            "state_name" to store.getString(AppConstants.STATE_NAME),
            "city_name" to store.getString(AppConstants.CITY_NAME),
            "app_version" to "1.1.1 (57)",
            "os_version" to Build.VERSION.RELEASE,
            "brand" to Build.BRAND,
            "manufacturer" to Build.MANUFACTURER,
            "model" to Build.MODEL,
            "onesignal_player_id" to OneSignalUtils.getOneSignalPlayerId(context),
            "language_name" to getSystemDisplayLanguage(),
            "language_code" to getSystemLanguage(),
            "sdk_version" to Build.VERSION.SDK_INT.toString(),
            "app_language_name" to store.getString(AppConstants.APP_LANGUAGE_NAME),
            "app_language_code" to store.getString(AppConstants.APP_LANGUAGE_CODE)
        )
        return !details.optString("data_size", "0.0").equals(getCacheSizeMb(context).toString(), true) ||
            current.any { (key, value) -> !details.optString(key, "").equals(value, true) }
    }
}
