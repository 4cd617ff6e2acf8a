package gallery.ui

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.talrivo.R
import com.talrivo.gallerymodule.MediaActivity
import com.talrivo.gallerymodule.model.ImageItem
import gallery.listener.GalleryListener

class GalleryItemListener(private val fragment: GalleryFragment) : GalleryListener {
    override fun onImageClicked(item: ImageItem) {
        // A click finishes the activity with just this one image. Any error, including a host that
        // isn't a MediaActivity, is only logged.
        try {
            (fragment.mActivity as MediaActivity).finishWithImages(arrayListOf(item))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSelectionChanged(selectedImages: ArrayList<ImageItem>) {
        try {
            // The next button is visible only while at least one image is selected.
            if ((fragment.mActivity as MediaActivity).findViewById<AppCompatTextView>(R.id.tv_next) != null) {
                (fragment.mActivity as MediaActivity).findViewById<AppCompatTextView>(R.id.tv_next)!!
                    .setVisibility(if (selectedImages.size > 0) View.VISIBLE else View.GONE)
            }
            (fragment.mActivity as MediaActivity).findViewById<AppCompatTextView>(R.id.tv_selected_count)
                .setText(if ((fragment.mActivity as MediaActivity).maxSelectCount > 1) " (${(fragment.mActivity as MediaActivity).selectedImages.size}/${(fragment.mActivity as MediaActivity).maxSelectCount})" else "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
