/*
 * Checks MediaUrls.zipUrl on Data parsed by Gson. zip_3 is preferred over zip_wp_upload, which is
 * preferred over zip_file, and the chosen entry's folder_path and name are joined with http turned
 * into https.
 */
package app.asset

import android.app.Application
import com.google.gson.Gson
import com.talrivo.pojos.Data
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaUrlsTest {

    private fun parse(json: String): Data = Gson().fromJson(json, Data::class.java)

    @Test
    fun zipUrlPrefersZip3ThenWpUploadThenZipFile() {
        val all = parse(
            """{"id":7,"name":"poster","zip_file":{"folder_path":"http://h/a/","name":"f.zip"},
               "zip_wp_upload":{"folder_path":"http://h/b/","name":"w.zip"},
               "zip_3":{"folder_path":"http://h/c/","name":"z.zip"}}"""
        )
        assertEquals("https://h/c/z.zip", MediaUrls.zipUrl(all))
        val noZip3 = parse(
            """{"zip_file":{"folder_path":"http://h/a/","name":"f.zip"},
               "zip_wp_upload":{"folder_path":"http://h/b/","name":"w.zip"}}"""
        )
        assertEquals("https://h/b/w.zip", MediaUrls.zipUrl(noZip3))
        assertEquals("https://h/a/f.zip", MediaUrls.zipUrl(parse("""{"zip_file":{"folder_path":"http://h/a/","name":"f.zip"}}""")))
        // With no zip entry at all, the result is an empty string, not null.
        assertEquals("", MediaUrls.zipUrl(parse("""{"id":1}""")))
    }
}
