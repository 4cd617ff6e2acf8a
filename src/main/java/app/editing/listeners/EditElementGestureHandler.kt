/*
 * Turns touches and drag events on one editor mask element into editor actions. A tap either opens
 * the image picker for an empty element, or selects the element and syncs the activity's edit
 * panel. A long press starts a drag that carries the element's bitmap, and a drop swaps photos and
 * edit settings between the dragged element and the element under it. The selection lives in
 * AppConstants (selectedIndex and selectedElementType), which the callbacks read and write, so the
 * dragged source is found by id in editParentLayer rather than from the drag event. The drop
 * branch of onViewDrag relies on the entered branch having set dragTarget first.
 */
package app.editing.listeners

import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import app.asset.AppConstants
import app.editing.gestures.MaskImageView
import app.editing.gestures.PhotoImageView
import app.editing.helper.EditorHelper
import com.talrivo.editing.EditActivity
import ui.ShadowBuilder

/**
 * Gesture handler for editable image elements in the editor.
 *
 * Handles tap-to-select, long-press drag-and-drop with element swapping,
 * and drop target highlighting via [MaskImageView.CallbackListener].
 */
class EditElementGestureHandler(
    val activity: EditActivity,
    val element: MaskImageView
) : MaskImageView.CallbackListener {

    /**
     * Holds the last MaskImageView the drag entered, set by the entered action and read by the
     * drop action, which does nothing while it is null. The exit and end actions do not reset it.
     */
    @JvmField var dragTarget: MaskImageView? = null

    override fun onTap(e: MotionEvent) {
        try {
            // A photo value of 0 marks an element with no image yet, so a tap records it as the
            // activity's selection and opens the picker instead of selecting it.
            if (element.photo == 0) {
                activity.selectedIndex = element.id
                activity.pickImageForElement(1111, false, element.id)
            } else {
                var selected = true
                // selected stays true only when the tapped element has the same type as the
                // current selection. A different type clears the old selection and hides the panel
                // first, so the panel is rebuilt below instead of refreshed.
                if (AppConstants.selectedElementType != element.elementType) {
                    activity.clearSelection()
                    activity.hideElementPanel()
                    selected = false
                }

                // The global selection is written only after the comparison above, which needs the
                // previous type.
                element.setSelect(true)
                AppConstants.selectedElementType = element.elementType
                AppConstants.selectedIndex = element.id

                activity.showSelectionBorder(element, true)

                // For the same type, the open edit panel is refreshed to this element's colour,
                // tint, sticker, alpha and filter values, and the element is passed to
                // copyFilterTempState.
                if (selected) {
                    if (activity.editPanel != null) {
                        if (element.gradientResourceName.isNotEmpty()) {
                            activity.editPanel!!.updateColorSelection()
                        }
                        activity.editPanel!!.selectColorTab(true)
                        activity.editPanel!!.updateTintSliders()
                        activity.editPanel!!.updateStickerProgress()
                        activity.editPanel!!.updateAlphaProgress()
                        activity.editPanel!!.selectFilterCategoryTab()
                        activity.editPanel!!.updateFilterSelection()
                        activity.copyFilterTempState(element)
                    }
                } else {
                    // For a different type, tool options are rebuilt and the element panel is
                    // shown again after hideElementPanel hid it above.
                    activity.buildToolOptions()
                    EditorHelper()
                    activity.binding.elementPanelLayout.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            // Any exception is printed and swallowed, so a failed tap keeps whatever selection
            // state was already written.
            e.printStackTrace()
        }
    }

    override fun onLongPress2(event: MotionEvent) {
        // Counts mask elements in the edit layer; a swap needs a second element to drop on, so the
        // drag is refused with fewer than two.
        var count = 0
        val layer = activity.binding.editParentLayer
        val childCount = layer.childCount
        if (childCount > 0) {
            var i = 0
            do {
                val child = layer.getChildAt(i)
                if (child is MaskImageView) {
                    count++
                }
                i++
            } while (i < childCount)
        }

        // A drag starts only for the currently selected element, only when the press lands inside
        // its on-screen rectangle (raw coordinates checked against the global visible rect), and
        // only if it holds a photo (photo == 1).
        if (element.id == AppConstants.selectedIndex) {
            val globalRect = Rect()
            element.getGlobalVisibleRect(globalRect)
            if (globalRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                if (count > 1 && element.photo == 1) {
                    // The drawable is cast to BitmapDrawable and its bitmap is reused for the drag
                    // shadow.
                    val bitmap = (element.drawable as BitmapDrawable).bitmap
                    if (bitmap != null) {
                        val shadowBuilder = ShadowBuilder()
                        shadowBuilder.drawable = BitmapDrawable(activity.getAppCompatActivity().resources, bitmap)
                        // The shadow is half the drawable's minimum size; for example, 800 by 600
                        // gives 400 by 300.
                        shadowBuilder.drawable!!.setBounds(
                            0,
                            0,
                            (shadowBuilder.drawable!!.minimumWidth * 0.5).toInt(),
                            (shadowBuilder.drawable!!.minimumHeight * 0.5).toInt()
                        )
                        // An alpha of 100 out of 255 makes the shadow translucent.
                        shadowBuilder.drawable!!.alpha = 100
                        // The element is passed as local state with no ClipData, and the drop
                        // branch identifies the source through AppConstants.selectedIndex.
                        element.startDragAndDrop(null, shadowBuilder, element, 0)
                    }
                }
            }
        }
    }

    override fun onViewDrag(view: View, event: DragEvent) {
        // The action codes are DragEvent constants: 1 started, 3 drop, 4 ended, 5 entered, 6
        // exited. Location updates (2) fall through unhandled.
        when (event.action) {
            1 -> {}
            3 -> {
                if (dragTarget != null) {
                    var target = dragTarget!!
                    var source: MaskImageView? = null
                    val layer = activity.binding.editParentLayer
                    val childCount = layer.childCount
                    // Finds the dragged element by the selected id; if several children share that
                    // id, the last one wins.
                    if (childCount > 0) {
                        var i = 0
                        do {
                            val child = layer.getChildAt(i)
                            if (child is MaskImageView && child.id == AppConstants.selectedIndex) {
                                source = child
                            }
                            i++
                        } while (i < childCount)
                    }

                    val sourceElement = source!!
                    // Dropping onto the element being dragged changes nothing.
                    if (sourceElement.id == target.id) return

                    // Capture the drop target's state
                    val photoType = target.photo; val photoImg = target.photoImg
                    val filterName = target.filterName; val filterId = target.filterId
                    val filterCatId = target.filterCategoryId; val tempFilterName = target.tempFilterName
                    val tempFilterId = target.tempFilterId; val tempFilterCatId = target.tempFilterCategoryId
                    val scale = target.currentScale; val filterUrl = target.filterUrl
                    val rotation = target.currentRotation
                    // Both states are read in full before anything is written, since the swap
                    // overwrites each side. Rotation is converted for rotationAngle: a negative
                    // value is negated and any other is subtracted from 360, so -30 becomes 30 and
                    // 30 becomes 330.
                    val adjustedRotation = if (rotation < 0.0f) -rotation else 360 - rotation
                    val alpha = target.elementAlpha; val tintColor = target.tintColor
                    val tintColorName = target.tintColorName; val colorName = target.colorName
                    val tintAlpha = target.tintAlpha; val transX = target.mTranslateX
                    val transY = target.mTranslateY
                    // This is null when the target holds no image, and it decides the source
                    // placeholder's visibility below.
                    val targetBitmap = (target.drawable as BitmapDrawable).bitmap

                    val srcPhotoType = sourceElement.photo; val srcPhotoImg = sourceElement.photoImg
                    val srcFilterName = sourceElement.filterName; val srcFilterId = sourceElement.filterId
                    val srcFilterCatId = sourceElement.filterCategoryId
                    val srcTempFilterName = sourceElement.tempFilterName
                    val srcTempFilterId = sourceElement.tempFilterId
                    val srcTempFilterCatId = sourceElement.tempFilterCategoryId
                    val srcFilterUrl = sourceElement.filterUrl
                    val srcRotation = sourceElement.currentRotation
                    val srcAdjustedRotation = if (srcRotation < 0.0f) -srcRotation else 360 - srcRotation
                    val srcScale = sourceElement.currentScale
                    val srcAlpha = sourceElement.elementAlpha; val srcTintColor = sourceElement.tintColor
                    val srcTintColorName = sourceElement.tintColorName
                    val srcColorName = sourceElement.colorName
                    val srcTintAlpha = sourceElement.tintAlpha
                    val srcTransX = sourceElement.mTranslateX; val srcTransY = sourceElement.mTranslateY
                    // A null source bitmap leaves the target empty after the swap.
                    val srcBitmap = (sourceElement.drawable as BitmapDrawable).bitmap

                    // Copy target data into source
                    sourceElement.applyBitmap(null, false, true)
                    // Both elements drop their bitmaps before any field is copied.
                    target.applyBitmap(null, false, true)
                    sourceElement.photo = photoType; sourceElement.photoImg = photoImg
                    sourceElement.filterName = filterName; sourceElement.filterId = filterId
                    sourceElement.filterCategoryId = filterCatId
                    sourceElement.tempFilterName = tempFilterName; sourceElement.tempFilterId = tempFilterId
                    sourceElement.tempFilterCategoryId = tempFilterCatId
                    sourceElement.filterUrl = filterUrl; sourceElement.rotationAngle = adjustedRotation
                    sourceElement.tintColor = tintColor; sourceElement.tintColorName = tintColorName
                    sourceElement.colorName = colorName; sourceElement.tintAlpha = tintAlpha
                    sourceElement.setSetFrame(true); sourceElement.singleTap = false
                    sourceElement.replaceMask = true; sourceElement.tempScale = scale
                    sourceElement.applyBitmap(targetBitmap, false, true)
                    sourceElement.applyAlpha(alpha, true)
                    // Translation is applied in a posted runnable, so it runs on a later pass of
                    // the UI thread after the bitmap and alpha above.
                    sourceElement.post(RestoreElementRunnable(source, transX, transY))
                    sourceElement.applyValueTint()
                    // The value tint is always reapplied; the colour tint only when a colour name
                    // was carried over.
                    if (sourceElement.colorName.isNotEmpty()) sourceElement.applyColorTint()
                    sourceElement.invalidate()

                    // Toggle the placeholder of the source element
                    val parentLayer = activity.binding.editParentLayer
                    val layerChildren = parentLayer.childCount
                    if (layerChildren > 0) {
                        var i = 0
                        do {
                            val candidate = parentLayer.getChildAt(i)
                            // selectedIndex still holds the source id here, so this finds the
                            // source's placeholder, which shows when the target had no bitmap to
                            // give. It must run before selectedIndex moves to the target below.
                            if (candidate is PhotoImageView && candidate.tag as Int == AppConstants.selectedIndex) {
                                candidate.visibility = if (targetBitmap == null) View.VISIBLE else View.GONE
                            }
                            i++
                        } while (i < layerChildren)
                    }

                    // Both selection borders are hidden because the selected element's content has
                    // just changed.
                    activity.binding.selectedViewBorderUI.visibility = View.GONE
                    activity.binding.selectedBgBorderUI.visibility = View.GONE

                    // Toggle the placeholder of the drop target, then copy source data into it
                    val parentLayer2 = activity.binding.editParentLayer
                    val layerChildren2 = parentLayer2.childCount
                    if (layerChildren2 > 0) {
                        var i = 0
                        do {
                            val child = parentLayer2.getChildAt(i)
                            // The target's placeholder shows when the source had no bitmap, and it
                            // takes the source's photo value.
                            if (child is PhotoImageView && child.tag as Int == target.id) {
                                child.visibility = if (srcBitmap == null) View.VISIBLE else View.GONE
                                child.photo = srcPhotoType
                            }
                            i++
                        } while (i < layerChildren2)
                    }

                    // Without a source bitmap, the target keeps its cleared bitmap and old fields,
                    // and the selection stays on the source id.
                    if (srcBitmap != null) {
                        target.photo = srcPhotoType; target.photoImg = srcPhotoImg
                        target.filterName = srcFilterName; target.filterId = srcFilterId
                        target.tempScale = srcScale; target.filterCategoryId = srcFilterCatId
                        target.tempFilterName = srcTempFilterName; target.tempFilterId = srcTempFilterId
                        target.tempFilterCategoryId = srcTempFilterCatId
                        target.filterUrl = srcFilterUrl; target.rotationAngle = srcAdjustedRotation
                        target.applyAlpha(srcAlpha, true)
                        target.setSetFrame(true); target.singleTap = false; target.replaceMask = true
                        target.tintColor = srcTintColor; target.tintColorName = srcTintColorName
                        target.colorName = srcColorName; target.tintAlpha = srcTintAlpha
                        target.applyBitmap(srcBitmap, false, true)
                        target.applyValueTint()
                        if (target.colorName.isNotEmpty()) target.applyColorTint()
                        target.invalidate()
                        // The selection moves to the drop target, which now holds the dragged
                        // photo.
                        AppConstants.selectedIndex = target.id

                        // The border is drawn around this handler's element. The panel refresh
                        // below matches the one in onTap, apart from copyFilterTempState.
                        activity.showSelectionBorder(element, true)

                        if (activity.editPanel != null) {
                            if (element.gradientResourceName.isNotEmpty()) {
                                activity.editPanel!!.updateColorSelection()
                            }
                            activity.editPanel!!.selectColorTab(true)
                            activity.editPanel!!.updateTintSliders()
                            activity.editPanel!!.updateAlphaProgress()
                            activity.editPanel!!.updateStickerProgress()
                            activity.editPanel!!.selectFilterCategoryTab()
                            activity.editPanel!!.updateFilterSelection()
                        }

                        // The target gets the source's translation in a posted runnable that also
                        // receives this handler.
                        target.post(VisibleElementRunnable(source, this, srcTransX, srcTransY))
                    }
                }
            }
            4 -> {
                if (dragTarget != null) {
                    // On drag end, whether dropped or not, the last target and this element are
                    // both redrawn.
                    dragTarget!!.invalidate()
                }
                element.invalidate()
            }
            5 -> {
                // Records the view under the drag as the swap target and draws the selection
                // border around it.
                if (view is MaskImageView) {
                    dragTarget = view
                    activity.showSelectionBorder(dragTarget!!, true)
                }
            }
            6 -> {
                // On exit, the border view is moved back onto this element's position and hidden.
                activity.binding.selectedViewBorderUI.x = element.x
                activity.binding.selectedViewBorderUI.y = element.y
                activity.binding.selectedViewBorderUI.visibility = View.GONE
            }
        }
    }
}
