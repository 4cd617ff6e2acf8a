/*
 * Routes an image-picker result by requestCode, acting only on RESULT_OK with non-null data. Code
 * 1111 adds one or more picked images to the canvas through the activity's image task. Codes 1112
 * and 1114 add one picked image as a photo sticker and differ only in the sticker flag they set.
 * Code 1115 replaces the picture inside the sticker selected in the edit panel. A failed or
 * cancelled 1115 still reselects the panel's current tab; other codes then do nothing.
 */
package app.editing.listeners

import com.talrivo.R
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResult
import app.asset.AppConstants
import app.asset.FileUtils
import app.editing.gestures.MaskImageView
import app.editing.gestures.StickerView
import com.talrivo.activities.BaseShareActivity
import com.talrivo.editing.EditActivity
import com.talrivo.gallerymodule.model.ImageItem
import com.talrivo.pojos.ElementType

/**
 * Result callback for the image picker. Handles adding the picked images
 * as canvas photos or photo stickers, or replacing a sticker's background image.
 */
class ImagePickerResultHandler(
    val requestCode: Int,
    val reuseFlag: Boolean,
    val pendingId: Int,
    val position: Int,
    val activity: EditActivity
) : ActivityResultHelper.ResultCallback<ActivityResult> {

    override fun onResult(result: ActivityResult) {
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            val data: Intent? = result.data
            if (data != null) {
                val requestCode = this.requestCode
                when (requestCode) {
                    1111 -> {
                        // Extras must hold an ArrayList under key_image_paths; missing extras or
                        // another type throws here, and nothing catches it.
                        val imageList = data.getExtras()!!.getSerializable(
                            "key_image_paths"
                        ) as ArrayList<ImageItem>
                        val imagePaths = arrayListOf<String>()
                        imageList.forEach {
                            imagePaths.add(it.path)
                        }
                        // Target id is pendingId when reuseFlag is set, otherwise position; e.g.
                        // reuseFlag=false and position=-1 gives -1, which the loop below may
                        // replace.
                        var id = if (reuseFlag) {
                            pendingId
                        } else {
                            position
                        }
                        // With no position, falls back to the id of the first MaskImageView in the
                        // parent layer; if there is none, id stays -1.
                        if (!reuseFlag && id == -1) {
                            for (i in 0 until activity.binding.editParentLayer.childCount) {
                                val childAt = activity.binding.editParentLayer.getChildAt(i)
                                if (childAt is MaskImageView) {
                                    id = childAt.getId()
                                    break
                                }
                            }
                        }
                        // An empty pick skips both the loading dialog and the task.
                        if (imagePaths.size > 0) {
                            BaseShareActivity.showLoadingDialog(
                                activity,
                                if (imagePaths.size > 1) {
                                    activity.getString(R.string.adding_images)
                                } else {
                                    ""
                                }
                            )
                            activity.showExistingLoadingDialog(false)
                            // The first path is passed on its own as well as inside the full list,
                            // and the fifth argument is true only when position is not -1.
                            activity.AddImagesTask(
                                id, imagePaths[0], imagePaths, reuseFlag, position != -1, position
                            ).execute()
                        }
                    }
                    1112 -> {
                        // key_image_path must be present; a missing bundle or string throws
                        // NullPointerException.
                        val string = data.getExtras()!!.getString("key_image_path")!!
                        // Clears the current selection and resets the global type to NONE and
                        // index to -1, so no earlier element stays marked as selected while the
                        // sticker is added.
                        activity.clearSelection()
                        activity.hideElementPanel()
                        AppConstants.setSelectedElementType(ElementType.NONE)
                        AppConstants.selectedIndex = -1
                        activity.AddStickerTask(
                            sticker = null,
                            codeSticker = true,
                            whitishStroke = 1,
                            picturePath = string,
                            elementType = ElementType.STICKER_PHOTO
                        ).execute()
                    }

                    // Same steps as 1112, except the task gets isBundled = 1 instead of
                    // whitishStroke = 1.
                    1114 -> {
                        val string = data.getExtras()!!.getString("key_image_path")!!
                        activity.clearSelection()
                        activity.hideElementPanel()
                        AppConstants.setSelectedElementType(ElementType.NONE)
                        AppConstants.selectedIndex = -1
                        activity.AddStickerTask(
                            sticker = null,
                            codeSticker = true,
                            isBundled = 1,
                            picturePath = string,
                            elementType = ElementType.STICKER_PHOTO
                        ).execute()
                    }

                    1115 -> {
                        val stringExtra = data.getExtras()!!.getString("key_image_path")!!
                        val panel = activity.editPanel
                        // editPanel must be non-null here; a null containerGroup skips the whole
                        // branch, including the tab reselection.
                        val childLayer = panel!!.containerGroup
                        if (childLayer != null) {
                            var selectedView: View? = null
                            if (childLayer.childCount > 0) {
                                // There is no break, so if several children share selectedIndex
                                // the last one wins.
                                for (i in 0 until childLayer.childCount) {
                                    val childAt = childLayer.getChildAt(i)
                                    if (childAt.id == AppConstants.selectedIndex) {
                                        selectedView = childAt
                                    }
                                }
                            }
                            // Only a StickerView is changed; any other match, or none, leaves the
                            // views as they are but still reselects the tab.
                            if (selectedView is StickerView) {
                                val sticker = selectedView as StickerView
                                // Background, gradient, tint, color and filter fields are all
                                // reset to -1, empty string, false or null, so earlier styling
                                // does not stay recorded on the sticker.
                                sticker.backgroundId = -1
                                sticker.backgroundName = stringExtra
                                sticker.backgroundCategoryId = -1
                                sticker.backgroundUrl = ""
                                sticker.isGradientEnabled = false
                                sticker.gradientResourceName = ""
                                sticker.isColorSeekbarEnable = false
                                sticker.imageTintList = null
                                sticker.isImageAdd = true
                                sticker.colorStringName = ""
                                sticker.filterName = ""
                                sticker.filterUrl = ""
                                sticker.filterId = -1
                                sticker.filterCategoryId = -1
                                // picture and backgroundName both receive the same picked path.
                                sticker.picture = stringExtra
                                sticker.photo = 1
                                // Decodes the file with the panel's parent activity as context,
                                // which must be non-null.
                                sticker.replaceBitmap(
                                    FileUtils.decodeBitmap(
                                        panel.parentActivity!!, stringExtra
                                    ),
                                    false
                                )
                            }
                            panel.selectCurrentTab()
                        }
                    }
                }
            }
        } else if (requestCode == 1115) {
            // This requestCode is the property, not the local above; a non-OK 1115 result
            // reselects the current tab just as the success path does.
            activity.editPanel!!.selectCurrentTab()
        }
    }
}
