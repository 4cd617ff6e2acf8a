/*
 * Downloads a single file for a Data item (a graphic, font, filter or background) into dirPath and
 * reports DownloadState values to a DownloadListener. The file is named data.name plus the source
 * extension. startDownload picks the URL and source name from contentType and launches
 * DownloadTask. That task skips the network when FileUtils already reports the file cached;
 * otherwise it copies the file in 1024-byte chunks while watching the volatile cancelled flag.
 * onPostExecute reads the result string ("true", "false1" on cancel, "false" on error), re-checks
 * the cache and on success stores the found path in data.path; listener must be set first, since
 * every callback uses !!.
 */
package app.download

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.asset.FileUtils
import app.asset.MediaUrls
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.talrivo.utils.CoroutineAsyncTask
import com.talrivo.editing.enums.ContentType
import com.talrivo.editing.enums.DownloadState
import com.talrivo.pojos.Data
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.URL
import java.net.URLConnection

class ContentDownloader(
    context: AppCompatActivity,
    var contentType: ContentType,
    dirPath: String
) {

    var listener: DownloadListener? = null
    /**
     * Filled from the constructor parameter in init; startDownload asserts it non-null when
     * passing it to the task.
     */
    var dirPath: String? = null
    /**
     * Replaced by each startDownload call; the task's cache checks and every callback read this
     * shared value.
     */
    var data: Data? = null
    var context: Context
    @Volatile
    private var cancelled = false


    fun cancel() {
        try {
            cancelled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startDownload(data: Data) {
        try {
            this.data = data
            var urlString = ""
            var fileName = ""
            var extension = ""
            // Each type uses its own URL builder and the name of its own file field; that name
            // supplies only the extension.
            when (contentType) {
                ContentType.GRAPHIC -> {
                    urlString = MediaUrls.previewImageUrlChecked(data)
                    fileName = data.preview_image!!.name
                }
                ContentType.FONT -> {
                    urlString = MediaUrls.fontFileUrl(data)
                    fileName = data.font_file!!.name
                }
                ContentType.FILTER -> {
                    urlString = MediaUrls.filterFileUrl(data)
                    fileName = data.filter_file!!.name
                }
                ContentType.BACKGROUND -> {
                    urlString = MediaUrls.previewImageUrl(data)
                    // Backgrounds prefer the webp name and fall back to the plain name when it is
                    // empty.
                    fileName = data.preview_image!!.webp
                    if (fileName.isEmpty())
                        fileName = data.preview_image.name
                }
                // template zips go through ArchiveDownloader
                else -> {}
            }
            // Takes everything after the first dot: leaf.png gives png, and a.b.webp gives b.webp.
            // A name with no dot is kept whole as the extension.
            extension = fileName.substring(fileName.indexOf(".") + 1)
            // The saved file is named after the item, e.g. data.name Leaf with leaf.png becomes
            // Leaf.png in dirPath.
            fileName = "${data.name}.$extension"
            val outputFile = "${dirPath}/$fileName"
            // For any other content type urlString stays empty; the task's cache check yields
            // false and URL("") throws, so the listener gets ERROR.
            DownloadTask().execute(urlString, outputFile, dirPath!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal inner class DownloadTask : CoroutineAsyncTask<String?, String, String>() {
        var result = ""

        override fun doInBackground(vararg params: String?): String? {
            try {
                var isFileCached = false
                // Same per-type check as in onPostExecute; a cached file skips the network and
                // reports 100 at once.
                when (contentType) {
                    ContentType.GRAPHIC -> isFileCached = FileUtils.hasContentFile(context, data!!)
                    ContentType.FONT -> isFileCached = FileUtils.isFontCached(context, data!!)
                    ContentType.FILTER -> isFileCached =
                        FileUtils.hasFilterFile(context, data!!.name)
                    ContentType.BACKGROUND -> isFileCached =
                        FileUtils.isPreviewCached(context, data!!)
                    else -> {}
                }
                if (!isFileCached) {
                    val url = URL(params[0])
                    val conn = FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection
                    conn.connect()
                    // Read from this first connection only; the bytes come from a second stream
                    // opened on the same URL.
                    val lengthOfFile = conn.contentLength
                    val inputStream =
                        BufferedInputStream(FirebasePerfUrlConnection.openStream(url))
                    val output: OutputStream = FileOutputStream(params[1])
                    try {
                        val data = ByteArray(1024)
                        var total: Long = 0
                        var count = 0
                        count = inputStream.read(data)
                        while (count != -1) {
                            total += count.toLong()
                            // Cancel deletes the partial file and returns "false1", which
                            // onPostExecute maps to DOWNLOAD_CANCELLED instead of ERROR.
                            if (cancelled) {
                                output.flush()
                                output.close()
                                inputStream.close()
                                cancelled = true
                                if (File(params[1]).exists()) File(params[1]).delete()
                                return "false1"
                            }
                            // Integer percentage, e.g. 300 of 1200 bytes gives 25.
                            publishProgress((total * 100 / lengthOfFile).toInt().toString())
                            output.write(data, 0, count)
                            count = inputStream.read(data)
                        }
                    } finally {
                        // Streams are closed on every exit, including the cancel return and
                        // exceptions; the outer catch turns exceptions into "false".
                        output.close()
                        inputStream.close()
                    }
                } else {
                    publishProgress("100")
                }
                result = "true"
            } catch (e: Exception) {
                e.printStackTrace()
                result = "false"
            }
            return result
        }

        override fun onPostExecute(result: String?) {
            // Clears the flag so a cancel that arrives after the copy loop finished does not carry
            // over into the next download.
            cancelled = false
            if (result.equals("true", ignoreCase = true)) {
                try {
                    var isFileCached = false
                    when (contentType) {
                        ContentType.GRAPHIC -> isFileCached = FileUtils.hasContentFile(context, data!!)
                        ContentType.FONT -> isFileCached = FileUtils.isFontCached(context, data!!)
                        ContentType.FILTER -> isFileCached =
                            FileUtils.hasFilterFile(context, data!!.name)
                        ContentType.BACKGROUND -> isFileCached =
                            FileUtils.isPreviewCached(context, data!!)
                        else -> {}
                    }
                    // A "true" result counts only if FileUtils now finds the file; otherwise ERROR
                    // is sent even though the copy ended normally.
                    if (isFileCached) {
                        cancelled = false
                        // The listener sees data.path already set to the path FileUtils finds for
                        // the item.
                        data!!.path = FileUtils.findDataFilePath(context, data!!)
                        listener!!.onStatusChanged(data, DownloadState.DOWNLOAD_COMPLETED)
                    } else {
                        listener!!.onStatusChanged(data, DownloadState.ERROR)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                if (result.equals("false1", ignoreCase = true)) listener!!.onStatusChanged(
                    data,
                    DownloadState.DOWNLOAD_CANCELLED
                ) else listener!!.onStatusChanged(data, DownloadState.ERROR)
            }
        }

        /**
         * Clears any earlier cancel, so cancel only affects a download already under way.
         */
        override fun onPreExecute() {
            cancelled = false
            listener!!.onStatusChanged(data, DownloadState.DOWNLOAD_STARTED)
        }

        /**
         * Each chunk, and the single "100" for a cached file, produces DOWNLOAD_PROGRESS; the
         * percentage itself is not passed on.
         */
        override fun onProgressUpdate(vararg progress: String?) {
            super.onProgressUpdate(*progress)
            val current = progress[0]!!.toInt()
            listener!!.onStatusChanged(data, DownloadState.DOWNLOAD_PROGRESS)
        }
    }

    interface DownloadListener {
        fun onStatusChanged(data: Data?, status: DownloadState?)
    }


    /**
     * Copies the constructor arguments into the properties; contentType is already a property
     * through its var declaration.
     */
    init {
        this.context = context
        this.dirPath = dirPath
    }
}
