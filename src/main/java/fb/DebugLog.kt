package fb

import storage.Prefs
import java.io.Serializable

/** Keeps a parsed server answer in Hawk under the given key (the value comes first, as in Hawk's put). */
object DebugLog {

    @JvmStatic
    val instance: DebugLog get() = this

    @JvmStatic
    fun log(value: Serializable?, key: String) {
        if (value != null) Prefs.hawk.put(value, key)
    }
}
