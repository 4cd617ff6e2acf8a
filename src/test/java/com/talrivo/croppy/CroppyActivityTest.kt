/*
 * Writes a 400×300 PNG and opens the crop screen on it with a manual crop request. It then picks
 * an aspect ratio, presses done, and checks that the result intent names the target file and that
 * the written image is square. The window is measured and laid out by hand, and the main looper is
 * stepped until background work has posted back.
 */
package com.talrivo.croppy

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.croppy.main.CropRequest
import com.talrivo.croppy.main.CroppyActivity
import com.talrivo.croppy.main.CroppyTheme
import com.talrivo.croppy.ui.ImageCropFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CroppyActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Runs the main looper until the background work the condition waits for has come back. */
    private fun idleUntil(condition: () -> Boolean) {
        // Polls for up to ten seconds. Each sleep gives background threads time, and each idle
        // runs what they posted. The final assert turns a timeout into a failure instead of a
        // hang.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(condition())
    }

    @Test
    fun squareCropReturnsThePathOfTheCroppedImage() {
        val source = File(context.cacheDir, "photo.png")
        source.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val target = File(context.cacheDir, "cropped.png")
        val request = CropRequest.Manual(Uri.fromFile(source), source, target, CroppyActivity.DEFAULT_CODE, ArrayList(), CroppyTheme(R.color.colorCropAccent))
        val intent = Intent(context, CroppyActivity::class.java).putExtra(CroppyActivity.KEY_CROP_REQUEST, request)
        val activity = Robolectric.buildActivity(CroppyActivity::class.java, intent).setup().get()
        val decor = activity.window.decorView
        // Gives the window a 1080×1920 size so the crop view lays out its bitmap with real
        // dimensions.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 1080, 1920)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.containerCroppy) as ImageCropFragment
        // The first crop event from the view model marks the image as loaded, and only then are
        // the ratio list and done button used.
        idleUntil { fragment.viewModel.cropEvents.value != null }

        val ratios = activity.findViewById<RecyclerView>(R.id.aspect_ratio_rcv)
        // Adapter position 2 is expected to be the square ratio. The largest square inside 400×300
        // is 300×300, which the size checks below assert.
        ratios.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        activity.findViewById<View>(R.id.btnDone).performClick()
        idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(target.absolutePath, shadowOf(activity).resultIntent.getStringExtra("path"))
        // inJustDecodeBounds fills only outWidth and outHeight, without decoding pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(target.absolutePath, options)
        assertEquals(300, options.outWidth)
        assertEquals(300, options.outHeight)
    }
}
