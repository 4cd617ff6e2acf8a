/*
 * Downloads a zip archive for a Data item into the app's content directory and unpacks it there,
 * reporting integer states to a ProgressListener. download derives the archive path and starts
 * FileDownloadTask. When that task's result is "true", its onPostExecute starts UnzipTask on the
 * same path. UnzipTask first runs extractEntry over every entry through ZipFile, then unzip
 * streams the archive again and writes the bytes. Both tasks read and reset the shared volatile
 * cancelled flag, and all reporting goes through the outer data and listener fields, so listener
 * must be set before download for any state to be seen.
 */
package app.download

import android.content.Context
import android.os.AsyncTask
import app.asset.FileUtils
import app.asset.MediaUrls
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.talrivo.pojos.Data
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.URL
import java.net.URLConnection
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

class ArchiveDownloader(context: Context) {
    /**
     * Optional: every callback uses a safe call, so with no listener the work still runs but
     * nothing is reported.
     */
    var listener: ProgressListener? = null
    var dirPath: String
    /**
     * Set by download and read later by FileDownloadTask.onPostExecute to hand the same archive
     * path to UnzipTask.
     */
    var outputPath: String? = null
    /**
     * Each call to download replaces it, and every later callback from either task reports the
     * current value.
     */
    var data: Data? = null
    @Volatile
    private var cancelled = false

    /**
     * Only raises the flag. The copy loop notices it at the next chunk, and UnzipTask checks it
     * once before extracting. FileDownloadTask.onPreExecute and both onPostExecute methods clear
     * it, so a cancel issued before a download starts has no effect.
     */
    fun cancel() {
        try {
            cancelled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun download(dataBean: Data) {
        try {
            data = dataBean
            val urlString = MediaUrls.zipUrl(dataBean)
            // Takes everything after the last slash, e.g. a URL ending in packs/summer.zip gives
            // summer.zip, stored as dirPath/summer.zip.
            var fileName = urlString.substring(urlString.lastIndexOf('/') + 1)
            outputPath = "${dirPath}/$fileName"
            val fileDownloader = FileDownloadTask()
            // These become params[0..2] in doInBackground, which reads only the URL and the output
            // path.
            fileDownloader.execute(urlString, outputPath, dirPath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies the URL's bytes to the output path in 1024-byte chunks and returns "true" on success,
     * or "false" on cancel or any exception.
     */
    private inner class FileDownloadTask : AsyncTask<String?, String?, String>() {
        var result = ""
        override fun doInBackground(vararg params: String?): String? {
            try {
                val url = URL(params[0])
                // This connection is used only for its content length; the bytes come from a
                // second stream opened on the same URL below.
                val conn = FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection
                conn.connect()
                val lengthOfFile = conn.contentLength
                BufferedInputStream(FirebasePerfUrlConnection.openStream(url)).use { inputStream ->
                    FileOutputStream(params[1]).use { output: OutputStream ->
                        val data = ByteArray(1024)
                        var total: Long = 0
                        var count = 0
                        count = inputStream.read(data)
                        while (count != -1) {
                            total += count.toLong()
                            // On cancel the partial file is closed and deleted, so no truncated
                            // archive is left for a later unzip.
                            if (cancelled) {
                                output.flush()
                                output.close()
                                inputStream.close()
                                cancelled = true
                                if (File(params[1]).exists()) File(params[1]).delete()
                                return "false"
                            }
                            // Percentage of bytes read so far, e.g. 512 of a 2048-byte body gives
                            // 25; integer division truncates.
                            publishProgress((total * 100 / lengthOfFile).toInt().toString())
                            output.write(data, 0, count)
                            count = inputStream.read(data)
                        }
                        output.close()
                        inputStream.close()
                    }
                }
                // Reached only when the loop ends at end of stream; the early return on cancel
                // skips it.
                result = "true"
            } catch (e: Exception) {
                e.printStackTrace()
                result = "false"
            }
            return result
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // Cleared before UnzipTask starts, so a cancel that arrives after the copy loop has
            // finished is dropped and the unzip still runs.
            cancelled = false
            if (result.equals("true", ignoreCase = true)) {
                try {
                    val outputDir = dirPath

                    /*Unzipping the downloaded archive into the content directory*/
                    UnzipTask().execute(outputPath, outputDir)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                // A cancelled download and a failed one both end here and are reported alike as
                // -1.
                listener?.onStateChanged(data, -1)
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            cancelled = false
            // Status 1 is sent once before any bytes are read and again for each chunk in
            // onProgressUpdate.
            listener?.onStateChanged(data, 1)
        }

        /**
         * Runs once per published chunk and re-sends status 1; the listener receives no
         * percentage.
         */
        override fun onProgressUpdate(vararg progress: String?) {
            super.onProgressUpdate(*progress)
            listener?.let {
                val current = progress[0]!!.toInt()
                it.onStateChanged(data, 1)
            }
        }
    }

    /**
     * Returns true only when both the entry pass and unzip finish without throwing. onPostExecute
     * maps true to status 3 and false to -1.
     */
    private inner class UnzipTask : AsyncTask<String?, String?, Boolean>() {
        override fun doInBackground(vararg params: String?): Boolean {
            val zip = params[0]
            val outputDir = params[1]
            val zipFile = File(zip)
            try {
                val zipFileobj = ZipFile(zipFile)
                try {
                    val enu = zipFileobj.entries()
                    // Checked only once, before any entry is touched, so a cancel after this point
                    // does not stop extraction. A cancel here deletes the downloaded archive.
                    if (cancelled) {
                        cancelled = true
                        if (File(zip).exists()) File(zip).delete()
                        return false
                    }
                    // First pass: every entry goes through extractEntry, which may skip it.
                    while (enu.hasMoreElements()) {
                        val zipEntry = enu.nextElement() as ZipEntry

                        // Creates an empty file for each entry; unzip() writes the contents
                        extractEntry(
                            zipFileobj, zipEntry, outputDir!!
                        )
                    }

                    // Second pass reopens the archive as a stream. Any exception it throws is
                    // caught below and yields false.
                    unzip(x = zip!!, y = outputDir!!)
                    return true
                } finally {
                    // Closes the ZipFile on every way out of the try, including the cancel return.
                    zipFileobj.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // Status 2 is sent before both extraction passes.
            listener?.onStateChanged(data, 2)
        }

        override fun onPostExecute(result: Boolean?) {
            cancelled = false
            // A false result reports -1.
            if (result!!) {
                listener?.onStateChanged(data, 3)
            } else {
                listener?.onStateChanged(data, -1)
            }
            super.onPostExecute(result)
        }
    }

    // status: -1 failed, 1 downloading, 2 unzipping, 3 completed
    interface ProgressListener {
        /**
         * Status 1 can arrive many times in a row: once before copying and once per chunk.
         */
        fun onStateChanged(data: Data?, status: Int)
    }


    companion object {
        @Throws(IOException::class)
        private fun extractEntry(zf: ZipFile, entry: ZipEntry, outputDir: String) {
            // True only for a file entry whose name has no underscore. For example, img/a.png
            // qualifies, while img/a_1.png and any directory entry do not and are left untouched
            // here.
            var isompletePath = false
            if (!entry.isDirectory) {
                val name = entry.name
                if (!name.contains("_")) {
                    isompletePath = true
                }
            }
            if (isompletePath) {
                if (entry.isDirectory) {
                    val dir = File(outputDir, entry.name)
                    if (!isInsideDir(File(outputDir), dir)) return
                    ensureDirectory(dir)
                } else {
                    val outputFile = File(outputDir, entry.name)
                    // An entry whose canonical path leaves outputDir, such as ../a.txt, is dropped
                    // without error.
                    if (!isInsideDir(File(outputDir), outputFile)) return
                    // Missing parent folders are created first. ensureDirectory throws if mkdirs
                    // fails, which ends the whole UnzipTask with false.
                    if (!outputFile.parentFile.exists()) {
                        ensureDirectory(outputFile.parentFile)
                    }
                    val `in` = BufferedInputStream(zf.getInputStream(entry))
                    val outStream = BufferedOutputStream(FileOutputStream(outputFile))
                    outStream.flush()
                    outStream.close()
                    `in`.close()
                }
            }
        }

        /**
         * Compares canonical paths, so .. segments are resolved first. The added separator keeps a
         * sibling such as /c/contentX from matching /c/content, and the directory itself does not
         * count as inside.
         */
        @Throws(IOException::class)
        private fun isInsideDir(dir: File, target: File): Boolean {
            val base = dir.canonicalFile.path
            val prefix = if (base.endsWith(File.separator)) base else base + File.separator
            return target.canonicalFile.path.startsWith(prefix)
        }

        /**
         * Creates d with any missing parents and throws if that fails; an existing path, even a
         * plain file, is accepted as it is.
         */
        fun ensureDirectory(d: File) {
            if (!d.exists()) {
                if (!d.mkdirs()) throw RuntimeException("Can not create dir $d")
            }
        }

        /**
         * Writes each entry of archive x under directory y, overwriting existing files; exceptions
         * are printed and rethrown to the caller.
         */
        @Throws(IOException::class)
        fun unzip(x: String, y: String) {
            try {
                val dir = File(y)
                // A failure to create y is only printed, and extraction still proceeds.
                if (!dir.isDirectory) {
                    dir.mkdirs()
                    dir.mkdir()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // list of zip file
            val entries = ZipInputStream(FileInputStream(x))
            try {
                // looping all files/folders inside zip
                while (true) {
                    val ze = entries.nextEntry ?: break
                    // Built from the absolute path of y and the raw entry name, then checked
                    // against y below, so an entry like ../a.txt is skipped.
                    val newPath = File(y).absolutePath + File.separator + ze.name
                    val f = File(newPath)

                    if (!isInsideDir(File(y), f)) {
                        continue
                    }

                    // checking if it a folder? if yes, create the dir
                    if (ze.isDirectory) {
                        // File entries below do not create parent folders; those come from
                        // directory entries or from extractEntry's earlier pass.
                        if (!f.isDirectory) f.mkdirs()
                        continue
                    }

                    // got the file, started decompression
                    val output = FileOutputStream(newPath, false)
                    val bos = BufferedOutputStream(output)
                    var bytesRead: Int
                    // The copy runs until read returns -1, which ZipInputStream reports at the end
                    // of the current entry, not of the archive.
                    val buffer = ByteArray(8096)
                    try {
                        while (true) {
                            bytesRead = entries.read(buffer)
                            if (bytesRead == -1) break
                            bos.write(buffer, 0, bytesRead)
                        }
                        entries.closeEntry()
                    } finally {
                        // flush and close this entry
                        bos.close()
                        output.close()
                    }
                    try {
                        var c = entries.read()
                        while (c != -1) {
                            output.write(c)
                            c = entries.read()
                        }
                        entries.closeEntry()
                    } finally {
                        output.close()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Rethrown after printing so that UnzipTask sees the failure and returns false.
                throw e
            } finally {
                // Closes the archive stream whether extraction finished or threw.
                entries.close()
            }
        }
    }

    /**
     * dirPath is fixed here to the content directory, which serves as both the download target and
     * the unzip destination.
     */
    init {
        dirPath = FileUtils.getContentDir(context).absolutePath
        FileUtils.getFontDir(context).absolutePath
    }
}
