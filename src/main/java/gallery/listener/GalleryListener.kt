/*
 * Callbacks for a tapped image and for a changed image selection.
 */
package gallery.listener

import com.talrivo.gallerymodule.model.ImageItem

interface GalleryListener {
    fun onImageClicked(item: ImageItem)

    fun onSelectionChanged(selectedImages: ArrayList<ImageItem>)
}
