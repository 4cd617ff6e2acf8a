/*
 * Opens WebViewActivity for a localhost FAQ page with no active network, and checks that the
 * connectivity notice shows. It then puts the earlier network back and taps done. Neither the
 * notice nor the progress view may be shown afterwards.
 */
package app.listeners

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import com.talrivo.R
import com.talrivo.activities.WebViewActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The web page's done button reloads the page and clears the offline notice and the spinner. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class WebPageDoneTest {
    @Test
    fun doneReloadsThePageOnceOnline() {
        val app = RuntimeEnvironment.getApplication()
        val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Saved before it is cleared, so the environment's default network info can be put back
        // later instead of a new one being built.
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // Cleared before the activity is built, so its setup already sees no network.
        network.setActiveNetworkInfo(null)
        val intent = Intent(app, WebViewActivity::class.java).putExtra("title", "FAQ").putExtra("url", "http://localhost/faq")
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().visible().get()
        val notice = page.findViewById<View>(R.id.connectivity)
        assertTrue(notice.isShown)
        network.setActiveNetworkInfo(online)
        page.findViewById<View>(R.id.done).performClick()
        // The looper is not idled between the click and these checks.
        assertFalse(notice.isShown)
        assertFalse(page.findViewById<View>(R.id.progress).isShown)
    }
}
