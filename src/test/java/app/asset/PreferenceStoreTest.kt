/*
 * Checks PreferenceStore against readers outside it. A stored device id must be readable as
 * ANDROID_DEVICE_TOKEN straight from the package-named preferences file. The int writers take the
 * value before the key. The unlock and lookup methods must agree on one list of ids, which a new
 * PreferenceStore also reads back.
 */
package app.asset

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PreferenceStoreTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /** RetrofitHelper.buildHeaders reads the package-named file directly for the unique_token header. */
    private fun retrofitHelperRead(key: String): String? =
        context.getSharedPreferences(context.packageName.replace("\\.".toRegex(), "_").lowercase(Locale.getDefault()), Context.MODE_PRIVATE)
            .getString(key, "")

    @Test
    fun deviceIdStoredAtStartIsTheTokenRetrofitHelperSends() {
        val store = PreferenceStore(context)
        store.setString(AppConstants.PREF_DEVICE_ID, "4f2a")
        assertEquals("4f2a", retrofitHelperRead(AppConstants.ANDROID_DEVICE_TOKEN))
        // int writes take the value first
        store.setInt(store.getInt(AppConstants.SAVE_COUNT) + 1, AppConstants.SAVE_COUNT)
        store.putInt(store.getInt(AppConstants.SAVE_COUNT) + 1, AppConstants.SAVE_COUNT)
        // Two increments give 2 only if the unset count reads as 0.
        assertEquals(2, store.getInt(AppConstants.SAVE_COUNT))
    }

    @Test
    fun unlockedTemplatesAreTheDownloadIdsSentToTheServer() {
        val store = PreferenceStore(context)
        store.unlockTemplate(12)
        store.saveUnlockedTemplate(40)
        store.addUnlockedId(12)
        assertTrue(store.isTemplateUnlocked(40))
        // Id 12 was added twice but appears once, and the ids come back in the order of their
        // first addition.
        assertEquals(listOf(12, 40), PreferenceStore(context).getDownloadedIds())
        assertTrue(!store.isUnlocked(7))
    }
}
