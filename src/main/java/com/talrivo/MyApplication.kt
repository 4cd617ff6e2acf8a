/*
 * Sets up the process-wide application object. It loads a native library and publishes itself
 * through a static instance. Before any resources are read, it applies the saved language or the
 * device language. At start it launches a task that wires analytics, preferences, a
 * ReActiveAndroid database and the bundled fonts, and then push messaging and ads. A lazily built
 * Room database and its DAOs are shared with other code through that instance, as are the server
 * settings held in settingContent. The update, sale, share and rate helpers all read
 * settingContent and treat any missing branch as "nothing offered". attachBaseContext runs before
 * onCreate, so storeUserData is first filled there and later replaced inside StartupTask.
 */
package com.talrivo

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Build
import android.os.StrictMode
import android.preference.PreferenceManager
import android.webkit.WebView
import androidx.room.Room
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.analytics.FirebaseAnalytics
import com.reactiveandroid.ReActiveAndroid
import com.reactiveandroid.ReActiveConfig
import com.reactiveandroid.internal.database.DatabaseConfig
import com.talrivo.newdb.FontTable
import com.talrivo.newdb.FontTypeTable
import com.talrivo.newdb.StickerCategoryTable
import com.talrivo.newdb.StickersTable
import com.talrivo.notification.OneSignalUtils
import com.talrivo.pojos.CategoryItem
import com.talrivo.pojos.LanguageItem
import com.talrivo.pojos.Sale
import com.talrivo.pojos.SaleCountries
import com.talrivo.pojos.SettingContent
import com.talrivo.pojos.TemplateItem
import com.talrivo.pojos.dataTemplate
import com.talrivo.roomDb.AppDatabaseRoom
import com.talrivo.utils.CoroutineAsyncTask
import ads.AdManager
import base.BaseApplication
import base.InitCompleteListener
import base.Migration4To5
import base.Migration5To6
import cache.AppCache
import callback.DatabaseCallback
import app.content.db.ContentDao
import database.DatabaseHelper
import app.content.db.ImageStore
import app.content.db.MyPostDao
import app.content.db.StickerDao
import app.database.PostPlusDatabase
import events.EventManager
import app.network.NetworkStateManager
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.PreferenceStore
import java.io.File
import java.io.UnsupportedEncodingException
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject

/**
 * As an Application subclass, Android constructs it once per process before any activity. onCreate
 * then stores it in the companion, so static helpers and Java callers reach this same object.
 */
class MyApplication : BaseApplication() {

    /**
     * The instance initializer runs at construction, before attachBaseContext. If native-lib
     * cannot be loaded, System.loadLibrary throws UnsatisfiedLinkError and the process fails to
     * start.
     */
    init {
        System.loadLibrary("native-lib")
    }

    /**
     * Built on first access only, and reused afterwards. The thread-safe lazy default makes
     * concurrent first reads from this object build it once. fallbackToDestructiveMigration drops
     * and recreates the tables when Room finds no migration path, so stored rows are lost.
     * allowMainThreadQueries lets DAO calls run on the UI thread.
     */
    val appDatabase: AppDatabaseRoom by lazy {
        val context: Context = this
        // The static AppDatabaseRoom.instance is checked first, so a database already built
        // through that field is reused rather than opening a second Room object over the same
        // "db_postplus" file.
        if (AppDatabaseRoom.instance == null) {
            AppDatabaseRoom.instance = Room.databaseBuilder(
                context.applicationContext,
                AppDatabaseRoom::class.java,
                "db_postplus"
            )
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .addCallback(DatabaseCallback())
                .build()
        }
        AppDatabaseRoom.instance as AppDatabaseRoom
    }
    /**
     * Each DAO is fetched once and cached. The DAO accessor names differ from the property types:
     * appDao gives ContentDao, userDao gives StickerDao, storyDao gives ImageStore and settingsDao
     * gives MyPostDao.
     */
    val contentDAO: ContentDao by lazy { appDatabase.appDao() }
    val stickerDAO: StickerDao by lazy { appDatabase.userDao() }
    val reminderDAO: ImageStore by lazy { appDatabase.storyDao() }
    /**
     * Second name for the same cached ImageStore object, not a separate DAO.
     */
    val reminderDao: ImageStore get() = reminderDAO
    val myPostDAO: MyPostDao by lazy { appDatabase.settingsDao() }
    /**
     * Created on first use with the application itself as context.
     */
    val dbHelper: DatabaseHelper by lazy { DatabaseHelper(this) }

    /**
     * The shared category selection; selectedCategory and categoryList both read and write this
     * one field.
     */
    var categoryItem: CategoryItem? = null
    /**
     * Reading it before attachBaseContext has assigned it throws
     * UninitializedPropertyAccessException; every update, sale, premium and setup check depends on
     * it.
     */
    lateinit var storeUserData: PreferenceStore
    /**
     * Server settings; while null, every helper below returns false or null instead of failing.
     */
    var settingContent: SettingContent? = null
    @JvmField var appContext: Context? = null
    var calendar: Calendar? = null
    var lastUpdateCheck = 0L
    @JvmField var isReady = false
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * The JvmName keeps the generated getter from clashing with the explicit getAdmobUtils()
     * declared further down.
     */
    @get:JvmName("admobUtilsValue") lateinit var admobUtils: AdManager
    var currentTemplate: TemplateItem? = null
    var pendingTemplate: TemplateItem? = null
    var cachedBitmap: Bitmap? = null
    var appCache: AppCache? = null

    /**
     * Called from StartupTask.onPostExecute. It first installs an ads request configuration with
     * an empty test-device list. It then initializes MobileAds, with InitCompleteListener(this) as
     * callback, only when an active network reports connected; with no network, for example in
     * airplane mode, activeNetworkInfo is null and initialization is skipped.
     */
    fun syncWhenOnline() {
        try {
            val emptyList = ArrayList<String>()
            MobileAds.setRequestConfiguration(RequestConfiguration.Builder().setTestDeviceIds(emptyList).build())
            val context = applicationContext
            var isConnected = false
            if (context != null) {
                // Any failure while reading connectivity is swallowed and leaves isConnected
                // false, so ads are simply not initialized on this start.
                try {
                    val connectivityManager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (connectivityManager.activeNetworkInfo != null) {
                        val activeNetwork = connectivityManager.activeNetworkInfo
                        if (activeNetwork!!.isConnected) {
                            isConnected = true
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
            if (isConnected) {
                MobileAds.initialize(instance, InitCompleteListener(this))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * instance is lateinit: every accessor below throws UninitializedPropertyAccessException if
     * used before onCreate assigns it. The JvmName gives the property getter a JVM name distinct
     * from getInstance(), so both can exist.
     */
    companion object {
        @get:JvmName("instanceValue")
        lateinit var instance: MyApplication

        @JvmStatic
        fun getInstance(): MyApplication = instance

        /**
         * getInstance, getInstance2, appAccessor and myDB all return the same object under
         * different names.
         */
        fun getInstance2(): MyApplication = instance

        val appAccessor: MyApplication get() = instance

        val myDB: MyApplication get() = instance

        // Copies the fonts of a template's text layers into the font folder and registers them
        @JvmStatic
        fun importTemplateFonts(
            activity: Activity,
            content: String?,
            templateName: String
        ) {
            // Expects a JSON object whose "data" array holds layers. Layers whose "t" value
            // contains "tx" (case-sensitive, so "tx" or "txt" match) are treated as text layers
            // and read for "font". Any exception, such as malformed JSON, a missing "data" or a
            // missing "font", ends the whole loop and is only printed; fonts copied for earlier
            // layers stay in place.
            try {
                val jSONObject = JSONObject(content)
                // An empty object {} has length 0 and is skipped, so getJSONArray is never asked
                // for a missing "data" key in that case.
                if (jSONObject.length() > 0) {
                    val jSONArray = jSONObject.getJSONArray("data")
                    val length = jSONArray.length()
                    for (i in 0 until length) {
                        val layerObject = jSONArray.getJSONObject(i)
                        if (layerObject.has("t")) {
                            val objType = layerObject.getString("t")
                            if (objType.contains("tx", false)) {
                                val fontName = layerObject.getString("font")
                                instance
                                val splitFontName = splitFontName(fontName)
                                // findTemplateFontFile is asked twice with the same arguments:
                                // once here to keep the file name, once below for the existence
                                // test.
                                val file = File(
                                    FileUtils.findTemplateFontFile(
                                        activity,
                                        templateName,
                                        fontName
                                    )
                                )
                                if (File(
                                        FileUtils.findTemplateFontFile(
                                            activity,
                                            templateName,
                                            fontName
                                        )
                                    ).exists()
                                ) {
                                    // The copy source is contentDir/templateName/<found file's
                                    // name>, so only the name of the located file is reused, not
                                    // its full path. copyTo with overwrite true replaces a font of
                                    // the same name already in the font folder.
                                    val contentDir = FileUtils.getContentDir(activity)
                                    val sb = StringBuilder()
                                    sb.append(templateName)
                                    sb.append("/")
                                    sb.append(file.name)
                                    File(
                                        contentDir,
                                        sb.toString()
                                    ).copyTo(
                                        File(
                                            FileUtils.getFontDir(
                                                activity
                                            ).absolutePath, file.name
                                        ), true
                                    )
                                    val fontTypeTable = FontTypeTable()
                                    fontTypeTable.fontId = (
                                        -1L
                                    )
                                    fontTypeTable.typeName = (
                                        splitFontName[1]
                                    )
                                    fontTypeTable.fontPath = (
                                        File(
                                            FileUtils.getFontDir(activity).absolutePath,
                                            file.name
                                        ).absolutePath
                                    )
                                    fontTypeTable.save()
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Returns the family name and the type name of a font name such as "Open Sans Bold"
        @JvmStatic
        fun splitFontName(fontName: String): Array<String> {
            // Splits on single spaces only. "Roboto Light" gives ["Roboto", "Light"]. "Lato" gives
            // ["Lato", ""]. Four or more words, such as "A B C D", keep only the first word as
            // family, with an empty type. A trailing space, as in "Roboto ", yields an empty last
            // piece, so the result is ["Roboto", ""].
            var typeName = ""
            var familyName = ""
            try {
                val split = fontName.split(" ".toRegex())
                if (split.size == 3) {
                    familyName = split[0] + " " + split[1]
                    typeName = split[2]
                } else if (split.size == 2) {
                    familyName = split[0]
                    typeName = split[1]
                } else {
                    familyName = split[0]
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Always a two-element array, so callers may index [0] and [1] without a length check.
            return arrayOf(
                familyName,
                typeName
            )
        }
    }

    /**
     * An optional update means the server flags force 0 and its app_ver is above 57. For example,
     * force 0 with app_ver "58" gives true, and force 0 with "57" gives false. A non-numeric
     * app_ver throws NumberFormatException inside isVersionNewer, which is caught here as false.
     */
    fun isOptionalUpdate(): Boolean {
        try {
            if (settingContent == null) {
                return false
            }
            if (settingContent!!.data == null) {
                return false
            }
            return if (settingContent!!.data.updates == null) {
                false
            } else if (settingContent!!.data.updates!!.force == 0) {
                isVersionNewer(false)
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Runs before onCreate, so it builds its own PreferenceStore from the incoming context. The
     * locale must be set before super.attachBaseContext so that the base context and its resources
     * start in the chosen language.
     */
    override fun attachBaseContext(context: Context?) {
        if (context != null) {
            val languageList: ArrayList<LanguageItem> = LanguageItem().getLangauges(context)
            storeUserData = PreferenceStore(context)
            // Only when no language code is stored yet is one chosen. The device language is used
            // if the supported list contains it; otherwise the first list entry is used. For
            // example, a device in "de" with no "de" entry gets languageList[0].
            if (storeUserData.getString(AppConstants.PREF_LANGUAGE_CODE)!!.length == 0) {
                val lowerCase =
                    Locale.getDefault().language.lowercase(Locale.getDefault())
                        .trim()
                var isSupported = false
                for (i in languageList.indices) {
                    if (languageList[i].languageCode.equals(
                            lowerCase,
                            true
                        )
                    ) {
                        isSupported = true
                    }
                }
                if (isSupported) {
                    storeUserData.setString(
                        AppConstants.PREF_LANGUAGE_CODE,
                        Locale.getDefault().language.lowercase(Locale.getDefault())
                            .trim()
                    )
                    // Finds the display name for the just-stored code. If several entries share
                    // that code, the last match wins.
                    for (i in languageList.indices) {
                        if (storeUserData.getString(AppConstants.PREF_LANGUAGE_CODE)!!.equals(
                                languageList[i].languageCode,
                                true
                            )
                        ) {
                            storeUserData.setString(AppConstants.PREF_LANGUAGE_NAME, languageList[i].languageName)
                        }
                    }
                } else {
                    storeUserData.setString(AppConstants.PREF_LANGUAGE_CODE, languageList[0].languageCode)
                    storeUserData.setString(AppConstants.PREF_LANGUAGE_NAME, languageList[0].languageName)
                }
            }
            // The code is also mirrored into the default shared preferences under a fixed key.
            // apply() writes asynchronously, so the value is in memory at once but on disk later.
            val locale_name = storeUserData.getString(AppConstants.PREF_LANGUAGE_CODE)
            val editor =
                PreferenceManager.getDefaultSharedPreferences(context).edit()
            editor.putString(
                "Locale.Helper.Selected.Language.PostPlus",
                locale_name
            )
            editor.apply()
            // Builds a language-only Locale from the stored code and makes it the JVM default.
            // updateConfiguration pushes it into the resources of the context being attached.
            val locale = Locale(locale_name!!)
            Locale.setDefault(locale)
            val configuration = Configuration().apply { setLocale(locale) }
            context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
            super.attachBaseContext(context)
            return
        }
        super.attachBaseContext(context)
    }

    /**
     * Unlike isOptionalUpdate and isForceUpdate, this ignores the force flag: any server version
     * above 57 counts. A null data branch throws inside the try and is reported as false.
     */
    fun hasUpdate(): Boolean {
        return try {
            if (settingContent != null && settingContent!!.data.updates != null) {
                isVersionNewer(false)
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Precondition: settingContent, data, updates and app_ver are all non-null, and app_ver parses
     * as an Int; the public callers wrap this in try blocks. With setPreefences true and app_ver
     * "60", PREF_UPDATE_COUNTER is reset to 0 before returning true. setInt takes the value first,
     * then the key.
     */
    fun isVersionNewer(setPreefences: Boolean): Boolean {
        val updates: dataTemplate = settingContent!!.data.updates!!
        val i_app_ver: Int = updates.app_ver!!.toInt()
        // 57 is the version code this build is compared against
        if (57 < i_app_ver) {
            if (setPreefences) {
                storeUserData.setInt(0, AppConstants.PREF_UPDATE_COUNTER)
            }
            return true
        }
        return false
    }

    /**
     * Forced update means force 1 and a newer server version. When updates is null, the !! throws
     * and the catch turns it into false.
     */
    fun isForceUpdate(): Boolean {
        return try {
            if (settingContent == null) {
                false
            } else if (settingContent!!.data.updates!!.force == 1) {
                isVersionNewer(false)
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Returns the server's update link when the update branch exists; any exception, including a
     * null settingContent hitting the !!, yields null.
     */
    fun getUpdateLink(): String? {
        return try {
            if (settingContent!!.data.updates == null || settingContent == null) {
                null
            } else if (settingContent!!.data == null) {
                null
            } else {
                settingContent!!.data.updates!!.link
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns the sale unless the user's country is listed in it. Unlike isSaleActive, this does
     * not look at status, so a sale with status 0 is still returned here.
     */
    fun getSale(): Sale? {
        if (settingContent == null) {
            return null
        }
        if (settingContent!!.data == null) {
            return null
        }
        if (settingContent!!.data.sale == null) {
            return null
        }
        val sale = settingContent!!.data.sale
        if (!isCountryExcluded(sale!!.countries)) {
            return settingContent!!.data.sale
        }
        return null
    }

    /**
     * Compares the stored PREF_COUNTRY_CODE, trimmed, to each entry's code, ignoring case. A
     * stored " in " matches an entry "IN". A null or empty list never excludes anyone.
     */
    fun isCountryExcluded(arrayList: ArrayList<SaleCountries>?): Boolean {
        if (arrayList == null) {
            return false
        }
        if (arrayList.size > 0) {
            val size = arrayList.size
            for (i in 0 until size) {
                val sb = StringBuilder()
                sb.append(storeUserData.getString(AppConstants.PREF_COUNTRY_CODE)!!.trim())
                sb.append("")
                if (sb.toString().equals(arrayList[i].code, ignoreCase = true)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Active needs a sale branch, a status other than 0, and a country not on the sale's list. For
     * example, status 1 with countries [US] is active for a user stored as "IN" and inactive for
     * one stored as "us".
     */
    fun isSaleActive(): Boolean {
        if (this.settingContent == null) {
            return false
        } else if (this.settingContent!!.data == null) {
            return false
        } else if (this.settingContent!!.data.sale == null) {
            return false
        } else if (this.settingContent!!.data.sale!!.status == 0) {
            return false
        } else {
            val arrayList = this.settingContent!!.data.sale!!.countries
            return if (isCountryExcluded(
                    arrayList
                )
            ) {
                false
            } else true
        }
    }

    /**
     * Only user_sync exactly 1 enables sync; any other value, or an exception from a null data
     * branch, gives false.
     */
    fun isUserSyncEnabled(): Boolean {
        return try {
            if (settingContent == null) {
                false
            } else {
                settingContent!!.data.user_sync == 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Returns the share-app block only when its status is 1; a missing block, any other status or
     * an exception gives null.
     */
    fun getShareApp(): dataTemplate? {
        dataTemplate()
        try {
            if (settingContent != null) {
                if (settingContent!!.data != null) {
                    if (settingContent!!.data.shareapp != null) {
                        return if (settingContent!!.data.shareapp!!.status == 1) {
                            settingContent!!.data.shareapp
                        } else null
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Same rule as getShareApp, applied to the rate-app block.
     */
    fun getRateApp(): dataTemplate? {
        dataTemplate()
        try {
            if (settingContent != null) {
                if (settingContent!!.data != null) {
                    if (settingContent!!.data.rateapp != null) {
                        return if (settingContent!!.data.rateapp!!.status == 1) {
                            settingContent!!.data.rateapp
                        } else null
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Each listener entry gets clear() and is then removed. Removal goes through the iterator, so
     * the collection is not modified behind the loop. Each manager is released after its list is
     * emptied. EventManager.init runs in onCreate; without it, this callback throws
     * IllegalStateException.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        val eventManager = EventManager.instance
            ?: throw IllegalStateException("call init(Context) in your application class before calling getInstance()")
        val eventListeners = eventManager.listeners
        if (eventListeners != null) {
            val iterator = eventListeners.iterator()
            while (iterator.hasNext()) {
                iterator.next().clear()
                iterator.remove()
            }
            eventManager.release()
        }
        val networkStateManager = NetworkStateManager.getInstance()
        val networkListeners = networkStateManager.listeners
        if (networkListeners != null) {
            val iterator = networkListeners.iterator()
            while (iterator.hasNext()) {
                iterator.next().clear()
                iterator.remove()
            }
            networkStateManager.release()
        }
    }

    /**
     * instance is assigned first, so the companion accessors used by every later step, including
     * AdManager(instance) and StartupTask, already work.
     */
    override fun onCreate() {
        super.onCreate()
        instance = this
        appContext = applicationContext
        // The Prefs.hawk holder is cleared and rebuilt from this application before the first put.
        storage.Prefs.hawk = null
        storage.Prefs.hawk = storage.HawkImpl(storage.HawkBuilder(this))
        // Failures with UnsupportedEncodingException or NoSuchAlgorithmException from c_2.f are
        // rethrown as IllegalStateException, which stops the application from starting.
        val deviceId: String = try {
            androidx.navigation.fragment.c_2.f(this)
        } catch (e: UnsupportedEncodingException) {
            throw IllegalStateException("Could not determine device identifier", e)
        } catch (e: NoSuchAlgorithmException) {
            throw IllegalStateException("Could not determine device identifier", e)
        }
        storage.Prefs.hawk.put(deviceId, AppConstants.PREF_DEVICE_ID)
        // permitAll lets the main thread touch disk and network without StrictMode penalties,
        // which main-thread Room queries and file work rely on.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        StrictMode.VmPolicy.Builder().also { StrictMode.setVmPolicy(it.build()) }.detectFileUriExposure()
        admobUtils = AdManager(instance)
        EventManager.init(this)
        // Double-checked creation under NetworkStateManager.lock, so only one manager is made even
        // if another thread races here.
        if (NetworkStateManager.instance == null) {
            synchronized(NetworkStateManager.lock) {
                if (NetworkStateManager.instance == null) {
                    NetworkStateManager.instance = NetworkStateManager(this)
                }
            }
        }
        // Startup work continues in StartupTask while onCreate returns.
        StartupTask().execute()
        try {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (connectivityManager.activeNetworkInfo != null) {
                connectivityManager.activeNetworkInfo!!.isConnected
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Follows the onPreExecute, doInBackground and onPostExecute hooks of its base class.
     * Preferences and the ReActiveAndroid database are prepared first, fonts are checked next, and
     * messaging and ads are started last.
     */
    inner class StartupTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {
            try {
                // If FirebaseAnalytics cannot be obtained, the error is only printed and
                // mFirebaseAnalytics stays unset. The firebaseAnalytics getters would then throw
                // UninitializedPropertyAccessException.
                instance.mFirebaseAnalytics = FirebaseAnalytics.getInstance(instance.applicationContext)
                instance.mFirebaseAnalytics.setAnalyticsCollectionEnabled(true)
            } catch (e: Exception) {
                try {
                    e.printStackTrace()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
            // A fresh PreferenceStore, built from the application context, replaces the one
            // created in attachBaseContext, and the value from c_2.f is written into it under
            // PREF_DEVICE_ID. Encoding or algorithm failures are rethrown as
            // IllegalStateException.
            appCache = AppCache(applicationContext)
            storeUserData = PreferenceStore(applicationContext)
            storeUserData.setString(
                AppConstants.PREF_DEVICE_ID,
                try {
                    androidx.navigation.fragment.c_2.f(instance.applicationContext)
                } catch (e: UnsupportedEncodingException) {
                    throw IllegalStateException("Could not determine device identifier", e)
                } catch (e: NoSuchAlgorithmException) {
                    throw IllegalStateException("Could not determine device identifier", e)
                }
            )
            try {
                // Registers PostPlusDatabase with its four model classes and the 4→5 and 5→6
                // migrations. This must succeed before FontTypeTable.save() in importTemplateFonts
                // can work; a failure here is only printed.
                val reActiveConfig = ReActiveConfig.Builder(this@MyApplication)
                    .addDatabaseConfigs(
                        DatabaseConfig.Builder(PostPlusDatabase::class.java)
                            .addModelClasses(
                                FontTable::class.java,
                                FontTypeTable::class.java,
                                StickerCategoryTable::class.java,
                                StickersTable::class.java
                            )
                            .addMigrations(Migration4To5(), Migration5To6())
                            .build()
                    )
                    .build()
                ReActiveAndroid.init(reActiveConfig)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                try {
                    // When the UPDATE_FONT counter is below 5, the counter is set to 5 and the
                    // font folder is emptied once.
                    if (storeUserData.getInt("UPDATE_FONT") < 5) {
                        // On the first start the counter is below 5, so it becomes 5 and the
                        // folder is cleared. The finally block then finds it empty and copies the
                        // bundled fonts. Later starts skip the clearing, and a folder with many
                        // files triggers no copy.
                        storeUserData.setInt(
                            5,
                            "UPDATE_FONT"
                        )
                        FileUtils.clearDirectory(
                            FileUtils.getFontDir(
                                instance.applicationContext
                            )
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Copy the bundled fonts again when the font folder is missing, empty or holds a single file
                    if (FileUtils.getFontDir(instance.applicationContext).listFiles() == null) {
                        FileUtils.copyFontsAsync(
                            instance.applicationContext,
                            FileUtils.getFontDir(instance.applicationContext).absolutePath
                        )
                    } else if (FileUtils.getFontDir(instance.applicationContext).listFiles()!!.isEmpty()) {
                        FileUtils.copyFontsAsync(
                            instance.applicationContext,
                            FileUtils.getFontDir(instance.applicationContext).absolutePath
                        )
                    } else if (FileUtils.getFontDir(instance.applicationContext).listFiles()!!.size == 1) {
                        FileUtils.copyFontsAsync(
                            instance.applicationContext,
                            FileUtils.getFontDir(instance.applicationContext).absolutePath
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            // From API 28, WebView data cannot be shared between processes of one app. In any
            // process whose name differs from the package name, a per-process suffix is set before
            // any WebView is created there.
            if (Build.VERSION.SDK_INT >= 28) {
                val processName = Application.getProcessName()
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName)
                }
            }
            // Push messaging is set up before the ads initialization in syncWhenOnline.
            OneSignalUtils.setupOneSignal(instance)
            syncWhenOnline()
        }
    }

    /**
     * The JvmName separates this getter from the isSetupDone() function below; both read
     * PREF_SETUP_DONE, which is false until something stores it.
     */
    @get:JvmName("setupDoneValue")
    val isSetupDone: Boolean
        get() = storeUserData.getBoolean(AppConstants.PREF_SETUP_DONE)

    fun isSetupDone(): Boolean = isSetupDone

    val setupDone: Boolean get() = isSetupDone

    /**
     * Member variant that returns this object, the same one the companion holds after onCreate.
     */
    fun getInstance2(): MyApplication = this

    /** The application context, set in onCreate. */
    val context: Context get() = appContext ?: this

    /**
     * Null until onCreate assigns appContext.
     */
    fun getAppContext(): Context? = appContext

    /**
     * Returns whichever PreferenceStore was assigned last: the one from attachBaseContext, later
     * the one from StartupTask.
     */
    val userDataStore: PreferenceStore
        @JvmName("userDataStoreValue") get() = storeUserData

    fun getUserDataStore(): PreferenceStore = storeUserData

    /**
     * Alias of categoryItem; setting it also changes categoryList and categoryItem.
     */
    var selectedCategory: CategoryItem?
        get() = categoryItem
        set(value) { categoryItem = value }

    var categoryList: CategoryItem?
        get() = categoryItem
        set(value) { categoryItem = value }

    /**
     * The JvmName avoids a clash with getFirebaseAnalytics() below; all three accessors return the
     * same lateinit field.
     */
    val firebaseAnalytics: FirebaseAnalytics
        @JvmName("firebaseAnalyticsValue") get() = mFirebaseAnalytics

    fun getFirebaseAnalytics(): FirebaseAnalytics = mFirebaseAnalytics

    fun getAnalytics(): FirebaseAnalytics = mFirebaseAnalytics

    /**
     * The property recomputes isSaleActive() on each read, so it follows changes to
     * settingContent.
     */
    val isSaleActive: Boolean
        @JvmName("saleActiveValue") get() = isSaleActive()

    val isUserSyncEnabled: Boolean
        @JvmName("userSyncEnabledValue") get() = isUserSyncEnabled()

    val shareApp: dataTemplate? @JvmName("shareAppValue") get() = getShareApp()

    val sale: Sale? @JvmName("saleValue") get() = getSale()

    /**
     * Throws NullPointerException if EventManager.init has not run yet.
     */
    val eventNotifier: EventManager get() = EventManager.instance!!

    /** A premium purchase or subscription is stored: no paywall, no ads. */
    fun isPremium(): Boolean = storeUserData.getBoolean(AppConstants.IS_PREMIUM_PURCHASED)

    /**
     * isPro, isProUser, isPremiumUser, isAdFree and isAdFreeUser all return the same stored
     * IS_PREMIUM_PURCHASED flag through isPremium().
     */
    fun isPro(): Boolean = isPremium()

    fun isProUser(): Boolean = isPremium()

    fun isPremiumUser(): Boolean = isPremium()

    fun isAdFree(): Boolean = isPremium()

    fun isAdFreeUser(): Boolean = isPremium()

    /** The settings icon carries a badge while a newer version of the app is offered. */
    fun isSettingsBadgeVisible(): Boolean = hasUpdate()

    /**
     * Both ad accessors return the AdManager created in onCreate and throw if read before it.
     */
    fun getAdmobUtils(): AdManager = admobUtils

    fun getAdsManager(): AdManager = admobUtils

    /** The sale's art (home, settings and pro images) while a sale applies to this user. */
    val saleAds: Sale? get() = getSale()

    /** Set once the offers of the current settings have been synced. */
    var isOfferLoaded = false

    /**
     * Every ContentDao accessor here returns the one cached DAO; the first of them to be read
     * builds the Room database.
     */
    @get:JvmName("contentDaoValue") val contentDao: ContentDao get() = contentDAO

    fun getContentDao(): ContentDao = contentDAO

    fun getContentDaoExported(): ContentDao = contentDAO

    fun getDatabase(): ContentDao = contentDAO

    val contentDatabase: ContentDao get() = contentDAO

    val db: ContentDao get() = contentDAO

    /**
     * Static holders for Java callers; each getter returns the companion instance and throws
     * before onCreate.
     */
    object InstanceProvider {
        @JvmStatic
        fun getInstance(): MyApplication = MyApplication.instance

        @JvmStatic
        fun getInstance2(): MyApplication = MyApplication.instance
    }

    object Accessor {
        @JvmStatic
        fun getInstance2(): MyApplication = MyApplication.instance
    }

    object AppAccessor {
        @JvmStatic
        val instance: MyApplication get() = MyApplication.instance

        @JvmStatic
        fun getInstance2(): MyApplication = MyApplication.instance

        @JvmStatic
        fun get(): MyApplication = MyApplication.instance
    }
}
