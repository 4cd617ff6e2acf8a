/*
 * Checks that a value put into Prefs.hawk under PREF_DEVICE_ID is read back through the static
 * Hawk.get under ANDROID_DEVICE_TOKEN. It also checks that a list round-trips and that a key never
 * put gives the default.
 */
package storage

import android.app.Application
import app.asset.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HawkTest {

    @Test
    fun deviceIdPutAtStartIsReadBackWhereSavedProjectsRecordAPost() {
        // as MyApplication.onCreate builds Hawk and stores the device id
        Prefs.hawk = HawkImpl(HawkBuilder(RuntimeEnvironment.getApplication()))
        // put takes the value first and the key second, the reverse of Hawk.get.
        Prefs.hawk.put("9c1e", AppConstants.PREF_DEVICE_ID)
        Prefs.hawk.put(arrayListOf(3, 5), "ids")
        // as SavedProjectsFragment reads it for the post's unique token
        assertEquals("9c1e", Hawk.get(AppConstants.ANDROID_DEVICE_TOKEN, ""))
        assertEquals(listOf(3, 5), Hawk.get("ids", emptyList<Int>()))
        // No "email" was ever put, so the default passed in comes back.
        assertEquals("", Hawk.get("email", ""))
    }
}
