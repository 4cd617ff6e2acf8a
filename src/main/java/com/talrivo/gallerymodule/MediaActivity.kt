/*
 * Hosts an image-picking screen that reads crop and multi-select options from the launching
 * intent, passes them to a fragment, and returns chosen image paths as an activity result. Results
 * go through finishWithImages, which, in crop mode with one image, first opens the crop screen and
 * finishes only when the crop comes back in onActivityResult. A content URI returned for request
 * 2020 is copied to a file in the app data directory on a background task, then returned the same
 * way. onCreate must run first, since it sets activity, binding and the options every later path
 * reads.
 */
package com.talrivo.gallerymodule

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import app.listeners.ActionClickListener5
import app.listeners.TargetClickListener
import databinding.MediaActivityBinding
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.BaseShareActivity
import com.talrivo.gallerymodule.model.ImageItem
import com.talrivo.utils.CoroutineAsyncTask
import gallery.ui.EditTextFragment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.ArrayList

class MediaActivity : BaseShareActivity() {

    /**
     * Read from key_multiple_mode and forwarded unchanged in the fragment's arguments.
     */
    var isMultipleMode: Boolean = false
    /**
     * When true, finishWithImages sends a single image to the crop screen instead of finishing.
     */
    private var cropMode = false

    companion object Defaults {
        const val DEFAULT_VALUE = 0
        /** Read by the Java click helpers as MediaActivity.Companion. */
        const val Companion = 0
    }

    @JvmField
    val selectedImages = ArrayList<ImageItem>()
    /**
     * Read from key_mask_max_size with a default of 1; values above 1 turn on the counter text.
     */
    var maxSelectCount = 1
    lateinit var binding: MediaActivityBinding

    /** The "allow Photos" snackbar, built on first use by UiActionRunnable; cleared when dismissed. */
    @JvmField
    var snackBar: Snackbar? = null

    // 声明一个viewCache集合
    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreate(bu: Bundle?) {
        super.onCreate(bu)

        // Both the pass-through branch of onActivityResult and CopyUriTask finish through
        // activity, so it must be set before any result arrives.
        activity = this

        binding = MediaActivityBinding.inflate(layoutInflater)

        setContentView(binding.root)
        // Any exception here, such as missing extras hitting !!, is only printed, and the
        // remaining setup steps are skipped.
        try {
            setSupportActionBar(binding.toolbar)
            binding.toolbar.setNavigationContentDescription(MyApplication.instance.appContext!!.getString(R.string.moses_gallery))
            supportActionBar!!.setDisplayShowTitleEnabled(false)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)

            cropMode = intent.extras!!.getBoolean("key_crop_mode", false)
            isMultipleMode = intent.extras!!.getBoolean("key_multiple_mode", false)
            maxSelectCount = intent.extras!!.getInt("key_mask_max_size", 1)
            intent.extras!!.getInt("key_request_code", DEFAULT_VALUE)
            val bundle = Bundle()
            bundle.putBoolean("key_multiple_mode", isMultipleMode)
            bundle.putInt("key_mask_max_size", maxSelectCount)
            // With false, the fragment replaces the content without a back-stack entry.
            replaceFragment(EditTextFragment(), bundle, false)

            // With maxSelectCount 5 and nothing selected this shows " (0/5)"; with 1 no counter is
            // shown.
            binding.textSelectedCount.text = if ((maxSelectCount > 1)) " (${selectedImages.size}/${maxSelectCount})" else ""
            binding.textAction.setOnClickListener(TargetClickListener(3, this))

            binding.fabDone.setOnClickListener(ActionClickListener5(this, 3))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored, leaving the activity open.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 2020) {
                if (this.intent != null) {
                    CopyUriTask(applicationContext, data.data!!).execute()
                }
            } else if (requestCode == com.talrivo.croppy.main.CroppyActivity.DEFAULT_CODE) {
                // Clearing cropMode first makes finishWithImages return the cropped path instead
                // of starting another crop.
                cropMode = false
                finishWithImages(arrayListOf(ImageItem(path = data.getStringExtra("path")!!)))
            } else {
                // Any other request code passes key_image_path straight through as this activity's
                // result.
                val path = data.extras!!.getString("key_image_path")
                val newIntent = Intent()
                newIntent.putExtra("key_image_path", path)
                activity.setResult(RESULT_OK, newIntent)
                activity.finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // onBackPressed sets RESULT_CANCELED before finishing; the call still falls through to
            // super.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    fun finishWithImages(images: ArrayList<ImageItem>) {
        // Expects a non-empty list, since the first item's path is read in both branches.
        if (cropMode && images.size == 1) return cropImage(images[0].path)
        val data = Intent()
        data.putExtra("key_image_paths", images)
        data.putExtra("key_image_path", images[0].path)
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * Runs copyUriToFile off the main thread, then returns the copy as a one-image result.
     */
    private inner class CopyUriTask(private val context: Context, private val uri: Uri) : CoroutineAsyncTask<Void, Void, String>() {
        private fun copyUriToFile(context: Context, uri: Uri?): String? {
            val contentResolver = context.contentResolver ?: return null
            // Named by the current time in milliseconds, so each copy gets a new file in the app
            // data directory.
            val filePath = (context.applicationInfo.dataDir + File.separator + System.currentTimeMillis())
            val file = File(filePath)
            return try {
                val inputStream = contentResolver.openInputStream(uri!!) ?: return null
                try {
                    val outputStream: OutputStream = FileOutputStream(file)
                    try {
                        val buffers = ByteArray(1024)
                        var read: Int
                        // Copies in 1024-byte chunks until read reports end of stream; the nested
                        // finally blocks close both streams even when a write throws.
                        while ((inputStream.read(buffers).also { read = it }) > 0) {
                            outputStream.write(buffers, 0, read)
                        }
                    } finally {
                        outputStream.close()
                    }
                } finally {
                    inputStream.close()
                }
                file.absolutePath
            } catch (e: IOException) {
                // A failed copy yields null, which onPostExecute treats as nothing to return.
                null
            }
        }

        override fun doInBackground(vararg params: Void?): String? {
            try {
                return copyUriToFile(context, uri)
            } catch (e: Exception) {
                // Non-IO exceptions are printed and also reported as null.
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: String?) {
            // On null the activity stays open and no result is set.
            if (result != null) {
                try {
                    val originFile = File(result)
                    val image = ImageItem()
                    image.path = originFile.absolutePath
                    // This local list shadows the activity's selectedImages field, which is left
                    // unchanged.
                    val selectedImages = ArrayList<ImageItem>()
                    selectedImages.add(image)

                    // Builds the same extras as finishWithImages but without its crop-mode check.
                    val data = Intent()
                    data.putExtra("key_image_paths", selectedImages)
                    data.putExtra("key_image_path", selectedImages[0].path)
                    activity.setResult(RESULT_OK, data)
                    activity.finish()

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /** In crop mode a single picked image is cropped first; the crop comes back in onActivityResult. */
    private fun cropImage(path: String) {
        val source = File(path)
        // The request code passed here is the one onActivityResult matches to recognise the crop
        // result; output goes to a new timestamped PNG in the app data directory.
        val request = com.talrivo.croppy.main.CropRequest.Manual(Uri.fromFile(source), source, File(applicationInfo.dataDir, "${System.currentTimeMillis()}.png"),
            com.talrivo.croppy.main.CroppyActivity.DEFAULT_CODE, ArrayList(), com.talrivo.croppy.main.CroppyTheme(R.color.colorCropAccent))
        startActivityForResult(Intent(this, com.talrivo.croppy.main.CroppyActivity::class.java).putExtra(com.talrivo.croppy.main.CroppyActivity.KEY_CROP_REQUEST, request), request.requestCode)
    }

    /**
     * Matches by id rather than full equality and returns the first hit or -1; two items both left
     * at the default id -1 count as the same.
     */
    fun indexOfImage(image: ImageItem): Int {
        for (i in selectedImages.indices) {
            if (selectedImages[i].id == image.id) {
                return i
            }
        }
        return -1
    }

    /**
     * True adds the fragment over the current one with a back-stack entry so back returns to it;
     * false replaces the content with no entry. Exceptions are printed and swallowed.
     */
    fun replaceFragment(fragment: Fragment, bundle: Bundle, animation: Boolean) {
        try {
            fragment.arguments = bundle
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            if (animation) {
                transaction.add(R.id.content, fragment)
                transaction.addToBackStack("New Content")
            } else {
                transaction.replace(R.id.content, fragment)
            }
            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only found views are cached, so an id with no view is looked up again on every call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

}
