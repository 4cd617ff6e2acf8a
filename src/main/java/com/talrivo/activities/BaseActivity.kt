/*
 * Downloads an image from a URL into the app's rate directory and stores the resulting file path
 * in PreferenceStore. SaveShareDataTask.execute starts a coroutine on the main dispatcher under
 * the task's own Job, doInBackground does the network and file work on the IO dispatcher, and the
 * Job is cancelled once that returns. The file name is checked against the directory's canonical
 * path before anything is written, and the bytes go to a ".part" file that is renamed into place
 * when the copy ends.
 */
package com.talrivo.activities

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.PreferenceStore

abstract class BaseActivity : AppCompatActivity() {

    class SaveShareDataTask(private val imageUrl: String, private val imageName: String, private val userData: PreferenceStore, private val context: Context) {

        /**
         * Owned by this task alone; cancelling it after the work ends also cancels the scope that
         * execute builds from it.
         */
        private val job = Job()

        fun execute() {
            CoroutineScope(Dispatchers.Main + job).launch {
                doInBackground()
                job.cancel()
            }
        }

        // Downloads the image into the rate directory and remembers its path
        private suspend fun doInBackground(): String = withContext(Dispatchers.IO) {
            try {
                val localUrl2 = URL(imageUrl)
                localUrl2.openConnection().connect()

                val input = localUrl2.openStream()
                val output = BufferedInputStream(input)
                var str2: String = imageName
                val rateDir = FileUtils.getRateDir(context)
                val rateDirPath = rateDir.canonicalPath
                // The trailing separator stops a sibling such as "/data/rate2/x" from passing the
                // prefix test for "/data/rate".
                val rateBasePath = if (rateDirPath.endsWith(File.separator)) rateDirPath else rateDirPath + File.separator
                // A name like "../x" resolves outside the directory and is refused before any file
                // is opened; the stream is closed by hand because use has not taken it over yet.
                if (!File(rateDir, str2).canonicalPath.startsWith(rateBasePath)) {
                    output.close()
                    return@withContext "false"
                }
                val path = FileUtils.getRateDir(context).getAbsolutePath() + "/" + str2
                output.use {
                    FileOutputStream("$path.part").use { outStream2 ->
                        val data = ByteArray(1024)
                        while (true) {
                            // read may return fewer than 1024 bytes, so only count bytes are
                            // written; -1 marks the end of the stream.
                            val count = output.read(data)
                            if (count == -1) {
                                break
                            }
                            outStream2.write(data, 0, count)
                        }
                    }
                }
                // The old image stays until the new one is whole.
                File("$path.part").renameTo(File(path))

                // Only the exact RATE_IMAGE name is stored under RATEIMAGEPATH; every other name
                // overwrites SHAREIMAGEPATH.
                if (str2 == AppConstants.RATE_IMAGE) {
                    userData.putString("RATEIMAGEPATH",
                            FileUtils.getRateDir(context).getAbsolutePath() + "/" + str2)
                } else {
                    userData.putString("SHAREIMAGEPATH",
                            FileUtils.getRateDir(context).getAbsolutePath() + "/" + str2)
                }
                "true"
            } catch (error: Exception) {
                // Any failure, from a malformed URL to a write error, ends as "false" instead of
                // propagating.
                error.printStackTrace()
                "false"
            }
        }
    }
}
