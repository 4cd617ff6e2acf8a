package app.asset

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

/**
 * The app's settings and response cache, in the SharedPreferences file named after the package
 * (dots turned into underscores, lowercased), the file RetrofitHelper reads the device token from.
 * Int writes take the value first: setInt(value, key).
 */
class PreferenceStore(context: Context?) {

    val context: Context = context!!

    val prefsName: String = this.context.packageName.replace("\\.".toRegex(), "_").lowercase(Locale.getDefault())

    var sharedPreferences: SharedPreferences? = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    private val prefs: SharedPreferences get() = sharedPreferences!!

    fun getString(key: String): String = prefs.getString(key, "") ?: ""
    fun getInt(key: String): Int = prefs.getInt(key, 0)
    fun getLong(key: String): Long = prefs.getLong(key, 0L)
    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)
    fun contains(key: String): Boolean = prefs.contains(key)

    fun setString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    fun putString(key: String, value: String?) = setString(key, value)
    fun save(key: String, value: String?) = setString(key, value)
    fun setLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    fun putLong(key: String, value: Long) = setLong(key, value)
    fun setBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun putBoolean(key: String, value: Boolean) = setBoolean(key, value)
    fun setInt(value: Int, key: String) = prefs.edit().putInt(key, value).apply()
    fun putInt(value: Int, key: String) = setInt(value, key)

    /** A sticker pack bought in the store, by its name. */
    fun setPackDownloaded(pack: String, downloaded: Boolean) = setBoolean(KEY_PACK + pack, downloaded)

    /** Ids of the locked templates the user unlocked (by a rewarded ad); sent to the server as download_data. */
    fun getDownloadedIds(): List<Int> =
        getString(KEY_UNLOCKED_IDS).split(',').filter { it.isNotEmpty() }.map { it.toInt() }
    fun getDownloadIds(): List<Int> = getDownloadedIds()

    fun isUnlocked(id: Int): Boolean = getDownloadedIds().contains(id)

    fun isContentUnlocked(id: Int): Boolean = isUnlocked(id)
    fun isTemplateUnlocked(id: Int): Boolean = isUnlocked(id)

    fun saveUnlockedTemplate(id: Int) {
        if (!isUnlocked(id)) setString(KEY_UNLOCKED_IDS, (getDownloadedIds() + id).joinToString(","))
    }
    fun unlockTemplate(id: Int) = saveUnlockedTemplate(id)
    fun addUnlockedId(id: Int) = saveUnlockedTemplate(id)

    companion object {
        private const val KEY_UNLOCKED_IDS = "UNLOCKED_TEMPLATE_IDS"
        private const val KEY_PACK = "PACK_DOWNLOADED_"
    }
}
