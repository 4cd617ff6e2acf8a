/*
 * Reads the crop request from the launching intent, reuses or adds the crop fragment and wires its
 * callbacks: a selection saves the cropped bitmap, while the ready and reset callbacks both
 * cancel. Saving compresses the bitmap on the io scheduler, then on the main thread either runs
 * CropTask for a Manual request or posts the file to fileLiveData, whose observer is registered
 * here first.
 */
package com.talrivo.croppy.main

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.tasks.CropTask
import app.tasks.ResultHandler
import app.viewmodel.FileViewModel
import com.talrivo.R
import com.talrivo.croppy.ui.ImageCropFragment
import crop.model.CroppedBitmapData
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

/**
 * Crops the image of the CropRequest in extra KEY_CROP_REQUEST with ImageCropFragment, writes the
 * result and returns its path in extra "path" (ResultHandler); cancelling returns RESULT_CANCELED.
 */
class CroppyActivity : AppCompatActivity() {

    lateinit var viewModel: FileViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_croppy)
        viewModel = ViewModelProvider(this).get(FileViewModel::class.java)
        viewModel.fileLiveData.observe(this, ResultHandler(0, this))
        // A missing extra finishes the activity before any fragment is added, without setting a
        // result.
        val request = intent.getParcelableExtra<CropRequest>(KEY_CROP_REQUEST)
        if (request == null) {
            finish()
            return
        }
        // After a configuration change the fragment manager already holds the fragment, so it is
        // looked up first instead of adding a second one; commitNow attaches a new one before its
        // callbacks are set.
        val fragment = supportFragmentManager.findFragmentById(R.id.containerCroppy) as ImageCropFragment?
            ?: ImageCropFragment().also {
                it.arguments = Bundle().apply { putParcelable("KEY_BUNDLE_CROP_REQUEST", request) }
                supportFragmentManager.beginTransaction().add(R.id.containerCroppy, it).commitNow()
            }
        // The callbacks are set on every onCreate, even for a restored fragment, so they capture
        // this activity and request.
        fragment.selectionCallback = { saveCropped(request, it) }
        fragment.onReadyCallback = { cancel() }
        fragment.onResetCallback = { cancel() }
    }

    private fun cancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /** Writes the cropped bitmap off the main thread, then hands its file to fileLiveData. */
    private fun saveCropped(request: CropRequest, data: CroppedBitmapData) {
        val bitmap = data.croppedBitmap ?: return
        // A Manual request writes to its own file; otherwise a timestamped png goes to cache,
        // external pictures (filesDir when that returns null) or filesDir when storageType is
        // null.
        val file = if (request is CropRequest.Manual) request.source else File(
            when (request.storageType) {
                StorageType.CACHE -> cacheDir
                StorageType.EXTERNAL -> getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: filesDir
                else -> filesDir
            }, "cropped_${System.currentTimeMillis()}.png"
        )
        // Only a png extension, in any case, gives PNG; "out.jpg" or "out.webp" is written as
        // JPEG.
        val format = if (file.extension.equals("png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        val done = if (request is CropRequest.Manual) CropTask(viewModel, request) else Action { viewModel.fileLiveData.value = file }
        // On failure the stack trace is printed and the activity cancels.
        viewModel.disposables.add(
            Completable.fromAction { FileOutputStream(file).use { bitmap.compress(format, 100, it) } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done, Consumer { it.printStackTrace(); cancel() })
        )
    }

    companion object {
        const val DEFAULT_CODE = 0
        const val KEY_CROP_REQUEST = "KEY_CROP_REQUEST"
    }
}
