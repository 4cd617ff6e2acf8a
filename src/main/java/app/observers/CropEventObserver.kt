package app.observers

import androidx.lifecycle.Observer
import com.talrivo.R
import com.talrivo.croppy.cropview.CropView
import com.talrivo.croppy.ui.ImageCropFragment
import event.CropEvent

/**
 * Shows the loaded image in the crop view; when it could not be loaded there is nothing to crop and
 * the screen closes.
 */
class CropEventObserver(private val fragment: ImageCropFragment) : Observer<CropEvent> {
    override fun onChanged(event: CropEvent) {
        val bitmap = event.bitmap
        if (bitmap != null) {
            (fragment.findCachedView(R.id.crop_view) as CropView).setBitmap(bitmap)
        } else {
            event.error?.printStackTrace()
            fragment.activity?.finish()
        }
    }
}
