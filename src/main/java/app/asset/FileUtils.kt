/*
 * Resolves, creates and searches the app's private storage folders (stickers, contents,
 * backgrounds, filters, fonts, saved, temp, previews and a cache folder) and copies, moves, zips,
 * unzips, reads and deletes files in them. Most folder getters build a path under the folder
 * returned by ContextWrapper.getDir for the name of filesDir. On first creation they add an empty
 * .nomedia marker so the media scanner skips the folder. Lookup helpers try one base name against
 * a fixed list of extensions in a fixed order and return the first that exists. FontCopyTask first
 * clears the font folder, then copies bundled fonts and unpacks fonts.zip in the background, and
 * afterwards deletes the zip and posts an event. Nothing is cached between calls: every method
 * works its paths out again from the Context it is given, and many catch exceptions, print them
 * and return an empty string, null or false.
 */
package app.asset

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.Data
import com.talrivo.pojos.DataBean
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

object FileUtils {


    /**
     * Checks only for the jpg, so preview.jpg wins when both images exist. When neither exists the
     * png path is still returned, e.g. dir "/x/p1" gives "/x/p1/preview.png", so callers must
     * check existence themselves, as getPreviewFile does.
     */
    fun findPreviewPath(dir: String): String {
        val png = File(dir, "preview.png")
        val jpg = File(dir, "preview.jpg")
        var image = png.absolutePath
        if (jpg.exists()) {
            image = jpg.absolutePath
        }
        return image
    }


    /**
     * Lives under the Context's cacheDir, which Android may empty when storage runs low, so
     * nothing kept here should be needed permanently.
     */
    fun getRateDir(context: Context): File {
        val cw = ContextWrapper(context)
        val dir = cw.cacheDir
        val rateFolder = File(dir, "Rate")
        if (!rateFolder.exists()) {
            // mkdirs creates any missing parents; the following mkdir does nothing once mkdirs has
            // succeeded.
            rateFolder.mkdirs()
            rateFolder.mkdir()
        }
        return rateFolder
    }


    /**
     * Context.getDir returns, creating it if needed, an app-private folder whose name is "app_"
     * followed by the given name, so the stickers folder sits inside that folder rather than
     * inside filesDir itself.
     */
    fun getStickersDir(context: Context): File {
        val cw = ContextWrapper(context)
        val directory = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
        val a = directory.absolutePath
        val myFolder = File(a, "stickers")
        myFolder.setReadable(true)
        myFolder.setWritable(true, false)

        if (!myFolder.exists()) {
            myFolder.mkdirs()
            myFolder.mkdir()
            // The marker is written only when the folder is newly created; a folder that already
            // exists without one is returned as it is.
            val file = File(myFolder, ".nomedia")
            val fileWriter = FileWriter(file)
            fileWriter.flush()
            fileWriter.close()
        }
        return myFolder
    }


    /**
     * Tries png, jpg, jpeg and then webp, and returns null when none exists. For example, with
     * both cat.jpg and cat.webp present, "cat" gives cat.jpg. Each getStickersDir call may create
     * the folder.
     */
    fun findStickerFile(activity: Activity, fileName: String): File? {
        var filePath: File? = null
        try {
            val pngFile = File(getStickersDir(activity).absolutePath + "/" + fileName + ".png")
            val jpgFile = File(getStickersDir(activity).absolutePath + "/" + fileName + ".jpg")
            val jpegFile = File(getStickersDir(activity).absolutePath + "/" + fileName + ".jpeg")
            val webpFile = File(getStickersDir(activity).absolutePath + "/" + fileName + ".webp")
            if (pngFile.exists()) {
                filePath = pngFile
            } else if (jpgFile.exists()) {
                filePath = jpgFile
            } else if (jpegFile.exists()) {
                filePath = jpegFile
            } else if (webpFile.exists()) {
                filePath = webpFile
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return filePath
    }

    /**
     * The order here is webp, png, jpg, jpeg, gif, unlike findStickerFile, so the same folder can
     * give a different file for the same name. Returns "" when nothing matches or a lookup throws.
     */
    fun findDataFilePath(context: Context, content_data: Data): String {
        var filePath = ""
        try {
            val webpFile = File(getStickersDir(context), content_data.name + ".webp")
            val pngFile = File(getStickersDir(context), content_data.name + ".png")
            val jpgFile = File(getStickersDir(context), content_data.name + ".jpg")
            val jpegFile = File(getStickersDir(context), content_data.name + ".jpeg")
            val gifFile = File(getStickersDir(context), content_data.name + ".gif")
            if (webpFile.exists()) {
                filePath = webpFile.absolutePath
            } else if (pngFile.exists()) {
                filePath = pngFile.absolutePath
            } else if (jpgFile.exists()) {
                filePath = jpgFile.absolutePath
            } else if (jpegFile.exists()) {
                filePath = jpegFile.absolutePath
            } else if (gifFile.exists()) {
                filePath = gifFile.absolutePath
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return filePath
    }

    /**
     * The extension is taken from the preview's webp name, or from its plain name when the webp
     * name is empty, as everything after the first dot. For example "bg.final.png" gives
     * "final.png" and the file checked is "<name>.final.png". A name with no dot gives indexOf -1,
     * so substring(0) keeps the whole name. Returns false when there is no preview_image.
     */
    fun isPreviewCached(context: Context, content_data: Data): Boolean {
        try {
            if (content_data.preview_image != null) {
                var filePath: String = content_data.preview_image!!.webp
                if (filePath.isEmpty())
                    filePath = content_data.preview_image!!.name
                val subPath = filePath.substring(filePath.indexOf(".") + 1)
                val fileName = content_data.name + "." + subPath
                return File(getBackgroundDir(context), fileName).exists()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Any entry named after the content, file or folder, counts as cached; its contents are not
     * inspected.
     */
    fun isContentCached(context: Context, content_data: Data): Boolean {
        try {
            return File(getContentDir(context), content_data.name.toString()).exists()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * True when any of the four image extensions exists in the filters folder; findFilterFile
     * picks which of them is used.
     */
    fun hasFilterFile(context: Context, filterName: String): Boolean {
        try {
            val webpFile = File(getFiltersDir(context), filterName + ".webp")
            val jpgFile = File(getFiltersDir(context), filterName + ".jpg")
            val jpegFile = File(getFiltersDir(context), filterName + ".jpeg")
            val pngFile = File(getFiltersDir(context), filterName + ".png")
            return webpFile.exists() || jpgFile.exists() || jpegFile.exists() || pngFile.exists()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * font_file!! throws when the content has no font file; the catch turns that into false. The
     * file name is built the same way as in isPreviewCached, with the extension cut after the
     * first dot, and checked in the folder from getFontsDir.
     */
    @JvmStatic
    fun isFontCached(context: Context, contentData: Data): Boolean {
        try {
            val filePath: String = contentData.font_file!!.name
            val subPath = filePath.substring(filePath.indexOf(".") + 1)
            val fileName = contentData.name + "." + subPath
            return File(getFontsDir(context), fileName).exists()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Checks the same five names as findDataFilePath, so it is true exactly when that method would
     * return a non-empty path, unless one of the lookups throws.
     */
    fun hasContentFile(context: Context, content_data: Data): Boolean {
        try {
            val webpFile = File(getStickersDir(context), content_data.name + ".webp")
            val pngFile = File(getStickersDir(context), content_data.name + ".png")
            val jpgFile = File(getStickersDir(context), content_data.name + ".jpg")
            val jpegFile = File(getStickersDir(context), content_data.name + ".jpeg")
            val gifFile = File(getStickersDir(context), content_data.name + ".gif")
            return webpFile.exists() || pngFile.exists() || jpgFile.exists() || jpegFile.exists() || gifFile.exists()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Same check for a DataBean, but over four extensions: a gif-only sticker gives false here
     * while hasContentFile gives true.
     */
    fun hasDataBeanFile(activity: AppCompatActivity, dataBean: DataBean): Boolean {
        try {
            val pngFile =
                File(getStickersDir(activity), dataBean.name + ".png")
            val webpFile =
                File(getStickersDir(activity), dataBean.name + ".webp")
            val jpgFile =
                File(getStickersDir(activity), dataBean.name + ".jpg")
            val jpegFile =
                File(getStickersDir(activity), dataBean.name + ".jpeg")
            return pngFile.exists() || webpFile.exists() || jpgFile.exists() || jpegFile.exists()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    /**
     * Copies through FileChannel.transferTo and then deletes the source, keeping the source's file
     * name in destFolder. An existing destination file is truncated by FileOutputStream. The
     * destination path is returned in every case, also when the source was missing or the copy
     * threw, so the return value does not show whether anything was moved.
     */
    fun moveFile(srcFile: File, destFolder: File): String {
        val destFile = File(destFolder, srcFile.name)
        var source: FileChannel? = null
        var destination: FileChannel? = null
        var copied = false
        try {
            if (!destFolder.exists()) {
                destFolder.mkdirs()
                destFolder.mkdir()
            }

            if (srcFile.exists()) {
                destination = FileOutputStream(destFile).channel
                source = FileInputStream(srcFile).channel
                source!!.transferTo(0, source!!.size(), destination)
                // The finally block deletes the source only once this flag is set, so a copy that
                // throws part way leaves the source in place.
                copied = true
                if (srcFile.exists()) {
                    srcFile.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (copied && srcFile.exists()) {
                srcFile.delete()
            }
            if (destination != null) {
                destination!!.close()
            }
            if (source != null) {
                source!!.close()
            }
        }
        return destFile.absolutePath
    }

    /**
     * Streams the file in 1 KB chunks into pasteDir under its own name, e.g. "/a/b/x.png" into
     * "/c" gives "/c/x.png". Returns that absolute path, or "" when opening, reading or writing
     * fails.
     */
    fun copyFileToDir(inputPath: String, pasteDir: String): String {
        try {
            val destDir = File(pasteDir)
            if (!destDir.exists()) {
                destDir.mkdirs()
            }
            val srcFile = File(inputPath)
            val fileName = srcFile.name
            val destFile = File(pasteDir + "/" + fileName)
            // An existing destination file is removed first, so the copy always starts from an
            // empty file.
            if (destFile.exists()) {
                destFile.delete()
            }
            val `in` = FileInputStream(inputPath)
            val out = FileOutputStream(pasteDir + "/" + fileName)
            val buffer = ByteArray(1024)
            var read: Int
            while (`in`.read(buffer).also { read = it } != -1) {
                out.write(buffer, 0, read)
            }
            `in`.close()
            out.flush()
            out.close()
            return destFile.absolutePath
        } catch (fnfe1: FileNotFoundException) {
            fnfe1.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Joins the lines without separators, so "a\nb" comes back as "ab". Use readFile when the line
     * breaks must be kept.
     */
    @JvmStatic
    fun readFileText(fragment: FragmentActivity, fileName: String): String? {
        var ret: String? = null
        try {
            val inputStream = FileInputStream(File(fileName))
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            val stringBuilder = StringBuilder()
            var receiveString: String?
            while (bufferedReader.readLine().also { receiveString = it } != null) {
                stringBuilder.append(receiveString)
            }
            inputStream.close()
            ret = stringBuilder.toString()
        } catch (e: IOException) {
            // an unreadable file yields null
        }
        return ret
    }

    /**
     * Recreates the target file from scratch and compresses the bitmap into it. Failures are
     * printed and rethrown, so the caller sees them.
     */
    fun saveBitmap(
        bmp: Bitmap,
        fileName: String,
        saveDir: File
    ) {
        val dir = File(saveDir.absolutePath)
        dir.setReadable(true)
        dir.setExecutable(true)
        dir.setWritable(true, false)

        if (!dir.exists()) {
            dir.mkdirs()
            dir.mkdir()
        }
        var pictureFileName = fileName + ""
        val file = File(dir, pictureFileName)
        if (file.exists()) {
            file.delete()
        }
        try {
            file.createNewFile()
            val fos = FileOutputStream(file)
            // Only a ".jpg" extension, in any case, selects JPEG; "x.jpeg" or "x.webp" are written
            // as PNG data. Bitmap.compress ignores the quality argument for PNG.
            val picFormat = if (file.extension.equals("jpg", true)) {
                Bitmap.CompressFormat.JPEG
            } else {
                Bitmap.CompressFormat.PNG
            }
            // use closes the stream after compressing, also when compress throws.
            fos.use {
                bmp.compress(
                    picFormat,
                    if (Build.VERSION.SDK_INT > 27) AppConstants.MAX_SIZE else AppConstants.DEFAULT_QUALITY,
                    fos
                )
                fos.flush()
            }
        } catch (fnfe1: Exception) {
            fnfe1.printStackTrace()
            throw fnfe1
        }
    }

    /**
     * Asks the media scanner to index one path; the null MIME type array lets the scanner infer
     * the type from the file extension.
     */
    fun scanMediaFile(activity: AppCompatActivity, file: File) {
        val scanPaths =
            arrayOf<String?>(file.absolutePath)
        MediaScannerConnection.scanFile(
            activity,
            scanPaths,
            null,
            ScanListener()
        )
    }

    /**
     * Extracts every entry of the zip under destDirectory, skipping entries whose resolved path
     * falls outside it. The stream is opened outside the try, so a missing or unreadable zip
     * throws to the caller, while a failure inside the loop stops extraction and is only printed.
     * Existing files are overwritten.
     */
    fun unzip(zipFilePath: String?, destDirectory: String) {
        try {
            val destDir = File(destDirectory)
            if (!destDir.isDirectory) {
                destDir.mkdirs()
                destDir.mkdir()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val zipIn = ZipInputStream(FileInputStream(zipFilePath))
        try {
            var entry = zipIn.nextEntry
            // iterates over entries in the zip file
            while (entry != null) {
                // For example, destDirectory "/d" and entry "fonts/a.ttf" give "/d/fonts/a.ttf",
                // while an entry "../x" gives "/d/../x", whose canonical form "/x" fails the check
                // below and is skipped.
                val filePath = destDirectory + File.separator + entry.name
                if (!isInsideDir(File(destDirectory), File(filePath))) {
                    entry = zipIn.nextEntry
                    continue
                }
                if (!entry.isDirectory) {
                    // if the entry is a file, extracts it
                    val fos = FileOutputStream(filePath, false)
                    val bos = BufferedOutputStream(fos)
                    val bytesIn = ByteArray(8096)
                    var read = 0
                    while (zipIn.read(bytesIn).also { read = it } != -1) {
                        bos.write(bytesIn, 0, read)
                    }
                    zipIn.closeEntry()
                    bos.close()
                    fos.close()
                    try {
                        var c: Int
                        while (zipIn.read().also { c = it } != -1) {
                            fos.write(c)
                        }
                        zipIn.closeEntry()
                    } finally {
                        fos.close()
                    }
                } else {
                    // if the entry is a directory, make the directory
                    val dir = File(filePath)
                    if (!dir.isDirectory) dir.mkdirs()
                }
                entry = zipIn.nextEntry
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            zipIn.close()
        }
    }

    /**
     * Directory entries, names beginning with "_", and entries that would resolve outside folder
     * all return early without writing anything. Failures, including the RuntimeException for a
     * folder that cannot be created, are printed and not passed on.
     */
    fun extractEntry(zip: ZipFile, entry: ZipEntry, folder: String?) {
        try {
            if (entry.isDirectory || entry.name.startsWith("_")) {
                return
            }
            val bis: BufferedInputStream
            val bos: BufferedOutputStream
            if (entry.isDirectory) {
                val dir = File(folder, entry.name)
                if (!dir.exists() && !dir.mkdirs()) {
                    throw RuntimeException("Can not create dir \$dir")
                }
                return
            }
            val outFile = File(folder, entry.name)
            if (!isInsideDir(File(folder ?: ""), outFile)) {
                return
            }
            // Parent folders of a nested entry are created before its output file is opened.
            if (!outFile.parentFile.exists()) {
                val dir = outFile.parentFile
                if (!dir.exists() && !dir.mkdirs()) {
                    throw RuntimeException("Can not create dir \$dir")
                }
            }
            bis = java.io.BufferedInputStream(zip.getInputStream(entry))
            bos = java.io.BufferedOutputStream(java.io.FileOutputStream(outFile))
            bos.flush()
            bos.close()
            bis.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both paths are made canonical, which resolves ".." and symbolic links, before comparing.
     * Appending the separator keeps sibling names out, e.g. base "/data/app" accepts "/data/app/x"
     * but rejects "/data/app2/x".
     */
    private fun isInsideDir(dir: File, target: File): Boolean {
        val base = dir.canonicalPath
        val path = target.canonicalPath
        return path == base || path.startsWith(base + File.separator)
    }

    /**
     * Builds saved/<serialNum>/preview.png without checking that it exists; getSavedDir creates
     * the saved folder on the way.
     */
    fun getSavedPreviewPath(activity: AppCompatActivity, serialNum: String): String {
        return getSavedDir(activity).absolutePath + "/" + serialNum + "/preview.png"
    }

    /**
     * Writes "<name>.zip" next to the folder rather than inside it, so the zip is not picked up as
     * one of its own entries, e.g. "/x/proj" becomes "/x/proj.zip". Returns null on failure; a
     * partly written zip file may then remain on disk.
     */
    fun zipFolder(fileToBeZipped: File): File? {
        var zipFile: File? = null
        try {
            zipFile = File(fileToBeZipped.parent, fileToBeZipped.name + ".zip")
            val out = ZipOutputStream(FileOutputStream(zipFile))
            addFolderToZip(out, fileToBeZipped, fileToBeZipped.path.length)
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
            zipFile = null
        }
        return zipFile
    }

    /**
     * Walks the tree depth-first and adds only regular files, so empty folders produce no entries.
     * Entry names are paths relative to the zipped folder: with base "/x/proj" (length 7),
     * "/x/proj/img/b.png" is cut at index 8, giving "img/b.png". listFiles returns null for a
     * non-folder or an I/O error, which adds nothing.
     */
    fun addFolderToZip(out: ZipOutputStream, fileToBeZipped: File, basePathLength: Int) {
        val children = fileToBeZipped.listFiles()
        if (children != null) {
            for (innerFile in children) {
                if (innerFile != null) {
                    if (!innerFile.isDirectory) {
                        val buffer = ByteArray(2048)
                        val relativePath = innerFile.path.substring(basePathLength + 1)
                        val fis = FileInputStream(innerFile.path)
                        val `in` = BufferedInputStream(fis, 2048)
                        val zipEntry = ZipEntry(relativePath)
                        // Keeps each file's modification time in its entry.
                        zipEntry.time = innerFile.lastModified()
                        out.putNextEntry(zipEntry)
                        var n: Int
                        while (`in`.read(buffer, 0, 2048).also { n = it } != -1) {
                            out.write(buffer, 0, n)
                        }
                        `in`.close()
                        out.closeEntry()
                    } else {
                        addFolderToZip(out, innerFile, basePathLength)
                    }
                }
            }
        }
    }

    /**
     * An AsyncTask that repopulates the font folder. onPreExecute runs on the main thread and
     * deletes the folder; doInBackground then calls getFontDir2, which recreates it holding only
     * .nomedia, so the check below sees one entry and the copy goes ahead. The copy has three
     * stages: the asset "fonts" files, then the asset fonts.zip into the getDir folder, then
     * unpacking that zip there. onPostExecute deletes the zip and raises the event.
     */
    class FontCopyTask(val context: Context) : AsyncTask<String?, Void, Boolean>() {
        override fun doInBackground(vararg fonts: String?): Boolean {
            // bundled fonts are only copied while the font folder is empty or holds a single entry
            if (getFontDir2(context).listFiles().size == 1 || getFontDir2(context).listFiles().isEmpty()) {
                val fontsDirName = getFontDir2(context).absolutePath
                try {
                    val assetManager: AssetManager = context.assets
                    var files: Array<String?>? = null
                    try {
                        // list returns the entry names directly under "fonts" in the assets. If it
                        // throws, files stays null and files!! below throws into the outer catch,
                        // skipping the per-file copy.
                        files = assetManager.list("fonts")
                    } catch (e: IOException) {
                        Log.d("tag", "Failed to get asset file list.", e)
                    }
                    val fontsDir = File(fontsDirName)
                    if (!fontsDir.exists()) {
                        fontsDir.mkdirs()
                        fontsDir.mkdir()
                    }
                    var out: FileOutputStream?
                    for (filename in files!!) {
                        // Each file is copied in its own try, so one failing asset is logged and
                        // the rest are still copied.
                        try {
                            val `in` = assetManager.open("fonts/$filename")
                            val outFile = File(fontsDir, filename)
                            out = FileOutputStream(outFile)
                            val buffer = ByteArray(1024)
                            var read: Int
                            while (`in`.read(buffer).also { read = it } != -1) {
                                out.write(buffer, 0, read)
                            }
                            `in`.close()
                            out.flush()
                            out.close()
                        } catch (e: Exception) {
                            Log.d(
                                "FileUtils",
                                "Error file: $filename",
                                e
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    val assetManager: AssetManager = context.assets
                    try {
                        val `in` = assetManager.open("fonts.zip")
                        val cw = ContextWrapper(context)
                        val directory = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
                        val outFile = File(directory, "fonts.zip")
                        // An existing fonts.zip is kept and the asset stream is only closed;
                        // onPreExecute has already removed any earlier copy.
                        if (!outFile.exists()) {
                            val out = FileOutputStream(outFile)
                            val buffer = ByteArray(1024)
                            var read: Int
                            while (`in`.read(buffer).also { read = it } != -1) {
                                out.write(buffer, 0, read)
                            }
                            `in`.close()
                            out.flush()
                            out.close()
                        } else {
                            `in`.close()
                        }
                    } catch (e: Exception) {
                        Log.d("FileUtils", "Error file: ", e)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    val cw = ContextWrapper(context)
                    val directory = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
                    // Entries are placed relative to the getDir folder, so the paths stored inside
                    // the zip decide which subfolder each one lands in.
                    val zipFilePath = directory.toString() + "/fonts.zip"
                    val destDirectory = directory.absolutePath
                    val zip = ZipFile(File(zipFilePath))
                    try {
                        val entries = zip.entries()
                        while (entries.hasMoreElements()) {
                            val entry = entries.nextElement()
                            FileUtils.extractEntry(
                                zip,
                                entry,
                                destDirectory
                            )
                        }
                        // unzip reopens the same file by path while this ZipFile is still open,
                        // and then writes the entries' data.
                        unzip(zipFilePath, destDirectory)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        zip.close()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Always reports true; failures in the stages above are only logged.
            return true
        }

        /**
         * Runs on the main thread after the background work ends. It deletes the unpacked zip and
         * then posts the event, so listeners run only after the fonts are in place.
         */
        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            try {
                val cw = ContextWrapper(context)
                val directory = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
                val file = File(directory, "fonts.zip")
                if (file.exists()) {
                    file.delete()
                }
                MyApplication.instance.eventNotifier.notifyEvent(5, "UPDATE_FONT")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Runs on the main thread before doInBackground, so the background stage always starts
         * from an emptied font folder and no zip left from an earlier run.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            try {
                val cw = ContextWrapper(context)
                val directory = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
                val file = File(directory, "fonts.zip")
                if (file.exists()) {
                    file.delete()
                }
                deleteRecursively(getFontDir2(MyApplication.instance.applicationContext))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * AsyncTask.execute has to be called on the main thread, and a task instance can run only
     * once, so each call creates a new task.
     */
    fun copyFontsAsync(context: Context, folderName: String?) {
        FontCopyTask(context).execute("fonts.zip", folderName)
    }

    /**
     * Like copyFileToDir but without deleting the target first; FileOutputStream truncates it
     * anyway. Returns the concatenated path, not a canonical one, and "" on any failure, without
     * logging.
     */
    fun copyFileToDirNamed(inputPath: String, pasteDir: String): String {
        try {
            val destDir = File(pasteDir)
            if (!destDir.exists()) {
                destDir.mkdirs()
            }
            val srcFile = File(inputPath)
            val fileName = srcFile.name
            val destPath = "$pasteDir/$fileName"
            val `in` = FileInputStream(inputPath)
            val out = FileOutputStream(destPath)
            val buffer = ByteArray(1024)
            var read: Int
            while (`in`.read(buffer).also { read = it } != -1) {
                out.write(buffer, 0, read)
            }
            `in`.close()
            out.flush()
            out.close()
            return destPath
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * Children are removed before their parent because File.delete fails on a folder that is not
     * empty. A folder whose listFiles returns null throws on !!, which the catch absorbs, so that
     * folder is left in place.
     */
    fun deleteRecursively(fileOrDirectory: File) {
        try {
            if (fileOrDirectory.isDirectory) for (child in fileOrDirectory.listFiles()!!) deleteRecursively(
                child
            )
            fileOrDirectory.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The contents of a folder are always removed; the folder itself goes only when isDelete is
     * true, while a plain file is deleted whatever isDelete is. clearDirectory passes false.
     */
    @JvmStatic
    fun deleteRecursivelyOptionally(fileOrDirectory: File, isDelete: Boolean) {
        try {
            if (fileOrDirectory.isDirectory) for (child in fileOrDirectory.listFiles()!!) deleteRecursively(
                child
            )
            if (fileOrDirectory.isDirectory) {
                if (isDelete) {
                    fileOrDirectory.delete()
                }
            } else {
                fileOrDirectory.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the file through the content resolver with a file Uri and decodes it at full
     * resolution in ARGB_8888 (sample size 1 means no downscaling). A missing file throws from
     * openInputStream, and an undecodable one throws on bitmap!!.
     */
    fun decodeBitmap(activity: AppCompatActivity, filePath: String): Bitmap {
        var inputStream: InputStream? = null
        var bitmap: Bitmap? = null
        inputStream = activity.contentResolver.openInputStream(Uri.fromFile(File(filePath)))
        val onlyBoundsOptions = BitmapFactory.Options()
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
        onlyBoundsOptions.inSampleSize = 1
        bitmap = BitmapFactory.decodeStream(inputStream, null, onlyBoundsOptions)
        inputStream!!.close()
        return bitmap!!
    }

    fun getAppCacheDir(activity: AppCompatActivity): File {
        val cw = ContextWrapper(activity)
        val dir = cw.getDir(activity.cacheDir.name, Context.MODE_PRIVATE)
        if (!dir.exists()) {
            dir.mkdirs()
            dir.mkdir()
        }
        // The caller receives the Context's standard cacheDir, which Android may clear when space
        // runs low.
        return activity.cacheDir
    }

    /**
     * Tries jpg, jpeg, webp and then png, and returns null when none exists. hasFilterFile answers
     * only whether any of these exists.
     */
    fun findFilterFile(activity: AppCompatActivity, filterName: String): File? {
        val jpgFile = File(getFiltersDir(activity), filterName + ".jpg")
        val jpegFile = File(getFiltersDir(activity), filterName + ".jpeg")
        val webpFile = File(getFiltersDir(activity), filterName + ".webp")
        val pngFile = File(getFiltersDir(activity), filterName + ".png")

        if (jpgFile.exists()) {
            return jpgFile
        } else if (jpegFile.exists()) {
            return jpegFile
        } else if (webpFile.exists()) {
            return webpFile
        } else if (pngFile.exists()) {
            return pngFile
        }
        return null
    }

    /**
     * Sums file lengths recursively. A path that does not exist is not a folder, and File.length
     * returns 0 for it, so missing folders count as 0 bytes. A folder whose listFiles returns null
     * throws.
     */
    fun getDirectorySize(dir: File): Long {
        var size: Long = 0
        if (dir.isDirectory) {
            for (file in dir.listFiles()!!) {
                size += getDirectorySize(file)
            }
        } else {
            size = dir.length()
        }
        return size
    }

    /**
     * Built on the same getDir folder as getFontsDir but returned as an absolute, not canonical,
     * File; FontCopyTask uses this one.
     */
    fun getFontDir2(context: Context): File {
        val cw = ContextWrapper(context)
        val directory = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
        val a = directory.absolutePath
        val myFolder = File(a, "fonts")
        if (!myFolder.exists()) {
            myFolder.mkdirs()
            myFolder.mkdir()
            val file = File(myFolder, ".nomedia")
            val fileWriter = FileWriter(file)
            fileWriter.flush()
            fileWriter.close()
        }
        return myFolder
    }

    /**
     * Tries ttf, ttc and then otf, and returns "" when none exists.
     */
    fun findFontFile(activity: AppCompatActivity, fileName: String): String {
        var filePath = ""
        try {
            if (File(getFontDir2(activity).absolutePath + "/" + fileName + ".ttf").exists()) {
                filePath = getFontDir2(activity).absolutePath + "/" + fileName + ".ttf"
            } else if (File(getFontDir2(activity).absolutePath + "/" + fileName + ".ttc").exists()) {
                filePath = getFontDir2(activity).absolutePath + "/" + fileName + ".ttc"
            } else if (File(getFontDir2(activity).absolutePath + "/" + fileName + ".otf").exists()) {
                filePath = getFontDir2(activity).absolutePath + "/" + fileName + ".otf"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return filePath
    }

    /**
     * Looks in contents/<templateName>/ for ttf, then ttc; otherwise it returns the otf path
     * without checking it, so the result is non-empty unless a lookup throws.
     */
    fun findTemplateFontFile(activity: Activity, templateName: String, fontName: String): String {
        var filePath = ""
        try {
            if (File(getContentDir(activity).absolutePath + "/" + templateName + "/" + fontName + ".ttf").exists()) {
                filePath = getContentDir(activity).absolutePath + "/" + templateName + "/" + fontName + ".ttf"
            } else if (File(getContentDir(activity).absolutePath + "/" + templateName + "/" + fontName + ".ttc").exists()) {
                filePath = getContentDir(activity).absolutePath + "/" + templateName + "/" + fontName + ".ttc"
            } else {
                filePath =
                    getContentDir(activity).absolutePath + "/" + templateName + "/" + fontName + ".otf"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return filePath
    }

    /**
     * Returned in canonical form, with symbolic links resolved, unlike getStickersDir or
     * getFontDir2.
     */
    fun getContentDir(context: Context): File {
        val cw = ContextWrapper(context)
        val directory = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
        val a = directory.absolutePath
        val myFolder = File(a, "contents")
        if (!myFolder.exists()) {
            myFolder.mkdirs()
            myFolder.mkdir()
            val file = File(myFolder, ".nomedia")
            val fileWriter = FileWriter(file)
            fileWriter.flush()
            fileWriter.close()
        }
        return myFolder.canonicalFile
    }

    /**
     * Created under getRootDir and returned canonical; isPreviewCached looks here.
     */
    fun getBackgroundDir(context: Context): File {
        val myFolder = File(getRootDir(context), "backgrounds")
        myFolder.setReadable(true)
        myFolder.setWritable(true, false)
        if (!myFolder.exists()) {
            myFolder.mkdirs()
            myFolder.mkdir()
            val file = File(myFolder, ".nomedia")
            val fileWriter = FileWriter(file)
            fileWriter.flush()
            fileWriter.close()
        }
        return myFolder.canonicalFile
    }

    /**
     * Uses the folder name "contents", as getContentDir does, but is resolved through getRootDir.
     */
    fun getContentsDir(activity: AppCompatActivity): File {
        val myFolder = File(getRootDir(activity), "contents")
        myFolder.setReadable(true)
        myFolder.setWritable(true, false)
        if (!myFolder.exists()) {
            myFolder.mkdirs()
            myFolder.mkdir()
            val file = File(myFolder, ".nomedia")
            val fileWriter = FileWriter(file)
            fileWriter.flush()
            fileWriter.close()
        }
        return myFolder.canonicalFile
    }

    /**
     * The base for the backgrounds, contents, filters, fonts, saved and temp folders; it is made
     * readable and world-writable on each call and returned canonical.
     */
    fun getRootDir(context: Context): File {
        val cw = ContextWrapper(context)
        val directory = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
        val a = directory.absolutePath
        val myFolder = File(a, "")
        myFolder.setReadable(true)
        myFolder.setWritable(true, false)
        if (!myFolder.exists()) {
            myFolder.mkdirs()
            myFolder.mkdir()
            val file = File(myFolder, ".nomedia")
            val fileWriter = FileWriter(file)
            fileWriter.flush()
            fileWriter.close()
        }
        return myFolder.canonicalFile
    }

    /**
     * The folder checked by hasFilterFile and findFilterFile.
     */
    fun getFiltersDir(context: Context): File {
        val myFolder = File(getRootDir(context), "filters")
        myFolder.setReadable(true)
        myFolder.setWritable(true, false)
        if (!myFolder.exists()) {
            myFolder.mkdirs()
            myFolder.mkdir()
            val file = File(myFolder, ".nomedia")
            val fileWriter = FileWriter(file)
            fileWriter.flush()
            fileWriter.close()
        }
        return myFolder.canonicalFile
    }

    /**
     * The folder isFontCached looks in; getFontDirectory forwards here.
     */
    fun getFontsDir(context: Context): File {
        val myFolder = File(getRootDir(context), "fonts")
        myFolder.setReadable(true)
        myFolder.setWritable(true, false)
        if (!myFolder.exists()) {
            myFolder.mkdirs()
            myFolder.mkdir()
            val file = File(myFolder, ".nomedia")
            val fileWriter = FileWriter(file)
            fileWriter.flush()
            fileWriter.close()
        }
        return myFolder.canonicalFile
    }

    /**
     * Each saved project gets its own subfolder here, as getSavedPreviewPath shows.
     */
    fun getSavedDir(activity: AppCompatActivity): File {
        val myFolder = File(getRootDir(activity), "saved")
        myFolder.setReadable(true)
        myFolder.setWritable(true, false)
        if (!myFolder.exists()) {
            myFolder.mkdirs()
            myFolder.mkdir()
            val file = File(myFolder, ".nomedia")
            val fileWriter = FileWriter(file)
            fileWriter.flush()
            fileWriter.close()
        }
        return myFolder.canonicalFile
    }

    /**
     * Created on demand under getRootDir like the other folders; nothing in this object clears it.
     */
    fun getTempDir(activity: AppCompatActivity): File {
        val myFolder = File(getRootDir(activity), "temp")
        myFolder.setReadable(true)
        myFolder.setWritable(true, false)
        if (!myFolder.exists()) {
            myFolder.mkdirs()
            myFolder.mkdir()
            val file = File(myFolder, ".nomedia")
            val fileWriter = FileWriter(file)
            fileWriter.flush()
            fileWriter.close()
        }
        return myFolder.canonicalFile
    }

    /**
     * Reads contents/<id>/<id>.json, e.g. "t7" gives contents/t7/t7.json. The file is
     * memory-mapped and decoded with the platform default charset, which on Android is UTF-8.
     * Returns "" when the file is missing or when mapping or decoding fails.
     */
    fun readTemplateJson(activity: Activity, templateId: String): String {
        val file = File(
            getContentDir(activity),
            templateId + "/" + templateId + ".json"
        )
        var fileData = ""
        if (!file.exists()) {
            return ""
        } else {
            try {
                val `in`: FileInputStream = FileInputStream(file)
                try {
                    val channel = `in`.channel
                    val buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size())
                    fileData = Charset.defaultCharset().decode(buffer).toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                `in`.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return fileData
    }

    fun getStorageUsageMb(activity: AppCompatActivity): Double {
        var usage = 0.0
        try {
            val cw = ContextWrapper(activity)
            val directory = cw.getDir(activity.filesDir.name, Context.MODE_PRIVATE)
            val a = directory.absolutePath
            usage += getDirectorySize(File("$a/images"))
            usage += getDirectorySize(File("$a/json"))
            usage /= (1024 * 1024).toFloat()
            val usageStr = String.format(Locale.ENGLISH, "%.2f", usage)
            usage = usageStr.toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            return 0.0
        }
        return usage
    }


    /**
     * The public Pictures folder plus the app name; java.io.File resolves the leading "/" of the
     * child against the parent rather than as an absolute path.
     */
    fun getAppPicturesDir(activity: AppCompatActivity): File {
        val myFolder = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "/" + activity.getString(R.string.app_name)
        )
        if (!myFolder.exists()) {
            myFolder.mkdirs()
            myFolder.mkdir()
        }
        return myFolder
    }

    /**
     * Queries the media store for images whose title starts with the app name, newest first by
     * DATE_ADDED. It keeps only JPEG and PNG MIME types whose file still exists on disk. A null
     * MIME type compares unequal through Kotlin's nullable equals and is skipped. The cursor is
     * closed in finally even when reading a row throws.
     */
    fun listGalleryImages(activity: AppCompatActivity): ArrayList<File> {
        val tempFiles = ArrayList<File>()
        val projection = arrayOf(
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE
        )
        var folder_selection = "title LIKE '" + activity.getString(R.string.app_name) + "%'"
        val orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC"
        var imagecursor = activity.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection, folder_selection, null, orderBy
        )
        if (imagecursor != null) {
            try {
                if (imagecursor.count > 0) {
                    if (imagecursor.moveToFirst()) {
                        val dataColumnIndex = imagecursor
                            .getColumnIndex(MediaStore.Images.Media.DATA)
                        val mimeColumnIndex = imagecursor
                            .getColumnIndex(MediaStore.Images.Media.MIME_TYPE)
                        do {
                            val tempPath = imagecursor.getString(dataColumnIndex)
                            val mimeType = imagecursor.getString(mimeColumnIndex)
                            if (mimeType.equals("image/jpeg", true) ||
                                mimeType.equals("image/png", true) ||
                                mimeType.equals("image/jpg", true)
                            ) {
                                val file = File(tempPath)
                                if (file.exists()) {
                                    tempFiles.add(file)
                                }
                            }
                        } while (imagecursor.moveToNext())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                imagecursor.close()
            }

        }
        return tempFiles
    }

    /**
     * Created lazily with a .nomedia marker and returned as an absolute, not canonical, File.
     */
    fun getPreviewsDir(context: Context): File {
        val cw = ContextWrapper(context)
        val directory = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
        val a = directory.absolutePath
        val myFolder = File(a, "previews")
        if (!myFolder.exists()) {
            myFolder.mkdirs()
            myFolder.mkdir()
            val file = File(myFolder, ".nomedia")
            val fileWriter = FileWriter(file)
            fileWriter.flush()
            fileWriter.close()
        }
        return myFolder
    }

    /**
     * Tries png, jpg, jpeg and then webp in the previews folder, and returns null when none
     * exists.
     */
    fun findPreviewFile(activity: Context, fileName: String): File? {
        var filePath: File? = null
        try {
            val pngFile = File(getPreviewsDir(activity).absolutePath + "/" + fileName + ".png")
            val jpgFile = File(getPreviewsDir(activity).absolutePath + "/" + fileName + ".jpg")
            val jpegFile = File(getPreviewsDir(activity).absolutePath + "/" + fileName + ".jpeg")
            val webpFile = File(getPreviewsDir(activity).absolutePath + "/" + fileName + ".webp")
            if (pngFile.exists()) {
                filePath = pngFile
            } else if (jpgFile.exists()) {
                filePath = jpgFile
            } else if (jpegFile.exists()) {
                filePath = jpegFile
            } else if (webpFile.exists()) {
                filePath = webpFile
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return filePath
    }

    /**
     * Scans only the folder's direct children and keeps the last one whose extension is exactly
     * "json", case included, so "a.JSON" is not matched. listFiles gives no defined order, so with
     * several json files the result is not predictable. Returns "" when there is no match or the
     * path is not a folder.
     */
    @JvmStatic
    fun findJsonFile(path: String): String {
        val files = java.io.File(path).listFiles()
        var file_path = ""
        if (files != null) {
            for (file in files) {
                if (file.extension == "json") {
                    file_path = file.absolutePath
                }
            }
        }
        return file_path
    }

    // The names callers use for the folders and lookups above.

    fun getFontDir(context: Context): File = getFontDir2(context)

    /**
     * getFontDir above forwards to getFontDir2, while this one forwards to getFontsDir, which
     * resolves through getRootDir and returns a canonical File.
     */
    fun getFontDirectory(context: Context): File = getFontsDir(context)

    /**
     * Same result as isFontCached: false when the content has no font file.
     */
    fun isFontDownloaded(context: Context, contentData: Data): Boolean = isFontCached(context, contentData)

    /**
     * Same lookup order as findFilterFile: jpg, jpeg, webp, png.
     */
    @JvmStatic
    fun getFilterFile(activity: AppCompatActivity, filterName: String): File? = findFilterFile(activity, filterName)

    /** Empties the folder and keeps it. */
    fun clearDirectory(dir: File) = deleteRecursivelyOptionally(dir, false)

    /**
     * Removes the folder itself too, unlike clearDirectory.
     */
    fun deleteRecursive(fileOrDirectory: File) = deleteRecursively(fileOrDirectory)

    /**
     * Removes the whole tree, not just one file, when given a folder.
     */
    fun deleteFile(fileOrDirectory: File) = deleteRecursively(fileOrDirectory)

    /** The downloaded templates: contents/<name>/<name>.json with their fonts and preview. */
    fun templatesDirectory(context: Context): File = getContentDir(context)

    /**
     * The same path readTemplateJson reads from, built without checking that it exists.
     */
    fun getTemplatePath(context: Context, templateName: String): String =
        File(getContentDir(context), templateName + "/" + templateName + ".json").absolutePath

    /**
     * Always returns a File object, even when nothing exists at that path.
     */
    fun getTemplateFile(context: Context, templateName: String): File? = File(getTemplatePath(context, templateName))

    fun templateFile(context: Context, templateName: String): File? = getTemplateFile(context, templateName)

    /**
     * Checks only that contents/<name> exists, not that its JSON is there.
     */
    fun isTemplateDownloaded(context: Context, contentData: Data): Boolean = isContentCached(context, contentData)

    /** A saved project's folder holds its preview image and its JSON. */
    fun getPreviewImagePath(dir: String): String = findPreviewPath(dir)

    /**
     * Returns null when neither preview image exists, because findPreviewPath falls back to the
     * png path either way.
     */
    fun getPreviewFile(dir: File): File? = File(findPreviewPath(dir.absolutePath)).takeIf { it.exists() }

    /**
     * Kotlin's relativeTo may climb with "..", e.g. /a/x.png against /a/b gives "../x.png", and it
     * throws IllegalArgumentException when the two paths have different roots.
     */
    fun getRelativePath(file: File, dir: File): String = file.relativeTo(dir).path

    /**
     * Same result as findJsonFile: "" when the folder has no json file.
     */
    fun jsonPathFor(dir: String): String = findJsonFile(dir)

    /**
     * Unlike readFileText this keeps line breaks; readText decodes as UTF-8 and the whole file is
     * held in memory.
     */
    fun readFile(context: Context, path: String): String? = try {
        File(path).readText()
    } catch (e: IOException) {
        null
    }

    /** The folder the posters are saved to: the app's folder under the public Pictures. */
    fun getMainDirectory(activity: AppCompatActivity): File = getAppPicturesDir(activity)

    /**
     * Returns the same folder as getMainDirectory.
     */
    fun getMainDirectoryName(activity: AppCompatActivity): File = getAppPicturesDir(activity)

    /**
     * Returns the same folder again.
     */
    fun getDefaultDirectory(activity: AppCompatActivity): File = getAppPicturesDir(activity)

    /** The posters the app saved, as the media store lists them. */
    fun getSavedFiles(activity: AppCompatActivity): ArrayList<File> = listGalleryImages(activity)

    /**
     * Scans only the direct children, subfolders included as paths, with one scanner request per
     * entry; an unreadable folder scans nothing.
     */
    fun scanDirectory(activity: AppCompatActivity, dir: File) {
        dir.listFiles()?.forEach { scanMediaFile(activity, it) }
    }

}
