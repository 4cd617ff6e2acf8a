/*
 * Handles taps on a grid image. In single mode it passes the image to the owner's listener. In
 * multiple mode it toggles the image in the MediaActivity's selectedImages list and refreshes the
 * row with a select or deselect payload. It then broadcasts ACTION_UPDATE_FOLDER_COUNT with the
 * image's bucketId and whether it was added, and reports the whole list through
 * onSelectionChanged.
 */
package app.gallery

import android.content.Intent
import android.view.View
import gallery.listener.GalleryListener as MediaSelectionListener
import com.talrivo.gallerymodule.MediaActivity
import com.talrivo.gallerymodule.model.ImageItem

class ImageClickListener // Constructor
    (
    val owner: ImageGridAdapter,
    val imageItem: ImageItem,
    val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val owner = owner
        val imageItem = imageItem
        val position = position
        if (owner.isMultipleMode) {
            // owner.context must be a MediaActivity, or this cast throws.
            val activity = owner.context as MediaActivity
            // An index of -1 means the image is not selected yet, so the tap adds it; any other
            // index means the tap removes it.
            val existingImageItemPosition: Int = activity.indexOfImage(imageItem)!!
            if (existingImageItemPosition != -1) {
                try {
                    activity.selectedImages?.removeAt(existingImageItemPosition)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val payload = ImageGridAdapter.DeselectPayload()
                owner.notifyItemRangeChanged(position, 1, payload)
                owner.notifyDataSetChanged()
                // Update folder adapter grid item
                val intent = Intent()
                intent.action = "ACTION_UPDATE_FOLDER_COUNT"
                intent.putExtra("bucketId", imageItem.bucketId)
                intent.putExtra("add", false)
                owner.context.sendBroadcast(intent)
            } else {
                // With maxSelectCount 5 and five images already selected, a tap on an unselected
                // image returns here, so there is no row update, broadcast or listener call.
                if (activity.selectedImages!!.size >= owner.maxSelectCount!!) return
                try {
                    activity.selectedImages?.add(imageItem)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val payload = ImageGridAdapter.SelectPayload()
                owner.notifyItemRangeChanged(position, 1, payload)
                // Update folder adapter grid item
                val intent = Intent()
                intent.action = "ACTION_UPDATE_FOLDER_COUNT"
                intent.putExtra("bucketId", imageItem.bucketId)
                intent.putExtra("add", true)
                owner.context.sendBroadcast(intent)
            }
            val listener: MediaSelectionListener? = owner.listener
            listener?.onSelectionChanged(activity.selectedImages)
        } else {
            val listener: MediaSelectionListener? = owner.listener
            listener?.onImageClicked(imageItem)
        }
    }
}
