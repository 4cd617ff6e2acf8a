/*
 * Turns a tap on an editor toolbar item into an edit of the selected canvas element, choosing the
 * action by the tapped item's numeric id. The click callback posts the work to the root layer. The
 * companion function then reads the shared selection in AppConstants (the selected child's view id
 * and its element type) and finds the matching child of the edit layer. It either changes that
 * child directly (delete, duplicate, flip, align, reset) or records its current values in temp
 * fields and opens a PanelFragment of the matching type. Most panel branches follow one order:
 * find the view, record its values, skip creation if that panel type is already open, otherwise
 * reset selection, then create, bind, set colors and show the panel, and finally set the header
 * title.
 */
package com.talrivo.editing

import app.adapter.ContentsAdapter
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.editing.enums.PanelType
import com.talrivo.editing.views.textview.TextArtView
import com.talrivo.pojos.Data
import com.talrivo.pojos.ElementType
import app.editing.gestures.BackgroundImageView
import app.editing.gestures.MaskImageView
import app.editing.gestures.PhotoImageView
import app.editing.gestures.StickerView
import listener.ContentClickListener
import editor.panel.PanelFragment
import app.view.text.StickerTextView
import app.asset.AppConstants
import app.asset.FileUtils

/**
 * Click listener for the toolbar list; it keeps the activity so the posted callback can reach its
 * views, adapter and panel.
 */
class ContentActionHandler(private val activity: EditActivity) : ContentClickListener {

    /**
     * The position argument is not used; only contentData.id decides the action. View.post queues
     * the action on the UI thread, so it runs after the current click has been dispatched rather
     * than inside the adapter's click handling.
     */
    override fun onContentClick(position: Int, contentData: Data) {
        activity.binding.rootLayer.post { handleContentAction(contentData, activity) }
    }


    companion object {

        /**
         * Sits in the companion so it can be called with any EditActivity, not only through a
         * listener instance. Each id in the when below is one action; ids with no branch (21 to
         * 25, for example) do nothing. Nearly every branch finds its target by scanning
         * editParentLayer for a child whose view id equals AppConstants.getSelectedIndex(). The
         * scans never break, so the last matching child wins. A selected index of -1 means nothing
         * is selected.
         */
        fun handleContentAction(contentData: Data, activity: EditActivity) {
            when (contentData.id) {

                // Adds new text: clears the toolbar highlight and the selection state, then opens
                // the text editor with false and no view to edit.
                0 -> {
                    ContentsAdapter.clearSelection(activity.dataAdapter)
                    activity.resetSelectionState()
                    activity.openTextEditor(false, null)
                }


                1 -> {
                    // Edits existing text only when a text element is selected; with no selection
                    // or another element type the tap does nothing.
                    if (AppConstants.getSelectedIndex() != -1 && AppConstants.getSelectedElementType() === ElementType.TEXT) {
                        ContentsAdapter.clearSelection(activity.dataAdapter)
                        activity.resetSelectionState()
                        val editLayer: ViewGroup = activity.binding.editParentLayer
                        val count = editLayer.childCount
                        for (i in 0 until count) {
                            val child = editLayer.getChildAt(i)
                            val id = child.id
                            // Children with a different id are skipped. Only a TextArtView match
                            // opens the editor, with true and that view, so a selected
                            // StickerTextView opens nothing here. Every matching child is checked,
                            // so each TextArtView match triggers its own openTextEditor call.
                            if (id != AppConstants.getSelectedIndex()) continue
                            if (child is TextArtView) {
                                activity.openTextEditor(true, child)
                            }
                        }
                    }
                }

                // Deletes the selected element. Nothing happens while the selected index is -1.
                2 -> {
                    if (AppConstants.getSelectedIndex() != -1) {
                        val editLayer: ViewGroup = activity.binding.editParentLayer
                        val count = editLayer.childCount
                        var foundView: View? = null
                        // There is no break, so if several children share the selected id,
                        // foundView ends up as the last one.
                        for (i in 0 until count) {
                            val child = editLayer.getChildAt(i)
                            val id = child.id
                            if (id != AppConstants.getSelectedIndex()) continue
                            foundView = child
                        }
                        // The casts below expect the found child to be of the class that matches
                        // the selected element type.
                        when (AppConstants.getSelectedElementType()) {
                            ElementType.STICKER, ElementType.STICKER_PHOTO -> {
                                val photoSticker = foundView as StickerView
                                editLayer.removeView(foundView)
                            }
                            ElementType.BACKGROUND -> {
                                val bgSticker = foundView as BackgroundImageView
                                editLayer.removeView(foundView)
                            }
                            // A mask is not removed from the layer. Its image is cleared and the
                            // photo placeholder it covered is shown again with its photo field set
                            // to 0.
                            ElementType.MASK -> {
                                val mSticker = foundView as MaskImageView

                                mSticker.clearImage()
                                // The placeholder PhotoImageView is found by a tag equal to the
                                // mask's view id, so a mask and its placeholder must be linked
                                // that way for this lookup to find it.
                                val similarView = editLayer.findViewWithTag<PhotoImageView>(mSticker.id)
                                similarView.visibility = View.VISIBLE
                                similarView.photo = 0
                                activity.refreshEditor()
                                AppConstants.setSelectedIndex(-1)
                                AppConstants.setSelectedElementType(ElementType.NONE)
                                // Hides both selection borders. The mask stays in the layer, and a
                                // border left visible would still mark an element that is no
                                // longer selected.
                                if (activity.binding.selectedViewBorderUI.visibility == View.VISIBLE) {
                                    activity.binding.selectedViewBorderUI.visibility = View.GONE
                                }
                                if (activity.binding.selectedBgBorderUI.visibility == View.VISIBLE) {
                                    activity.binding.selectedBgBorderUI.visibility = View.GONE
                                }
                            }
                            ElementType.TEXT -> editLayer.removeView(foundView)
                            else -> {}
                        }
                        // Runs for every selected type, including those the when above ignores, so
                        // after a delete the selection globals are always cleared. In the mask
                        // case, refreshEditor and the selection reset have already run once and
                        // run again here.
                        activity.onElementDeleted()
                        AppConstants.markReady()
                        activity.refreshEditor()
                        AppConstants.setSelectedIndex(-1)
                        AppConstants.setSelectedElementType(ElementType.NONE)

                    }
                }


                // Duplicates the selected sticker or text element. For other element types only
                // the toolbar highlight is cleared.
                3 -> {
                    ContentsAdapter.clearSelection(activity.dataAdapter)
                    when (AppConstants.getSelectedElementType()) {
                        ElementType.STICKER, ElementType.STICKER_PHOTO -> {
                            var foundView: StickerView? = null
                            activity.resetSelectionState()
                            val editLayer: ViewGroup = activity.binding.editParentLayer
                            val count = editLayer.childCount
                            for (i in 0 until count) {
                                val child = editLayer.getChildAt(i)
                                if (child.id != AppConstants.getSelectedIndex()) continue
                                foundView = child as StickerView
                            }
                            activity.onDelayedRefresh()
                            if (foundView != null) {
                                val original = foundView.bitmap
                                // Bitmap.copy with mutable true creates a separate ARGB_8888
                                // bitmap, so the duplicate can be drawn on without touching the
                                // original's pixels. The !! requires the source sticker to hold a
                                // bitmap.
                                val duplicate = original!!.copy(Bitmap.Config.ARGB_8888, true)
                                // Along with the copied bitmap, the source sticker and its
                                // elementType are passed to the activity, which adds the new
                                // element.
                                activity.addStickerElement(null, 0, duplicate, true, foundView.elementType, foundView, null)
                                return
                            }
                            return
                        }
                        ElementType.TEXT -> {
                            var foundView: View? = null
                            activity.resetSelectionState()
                            val editLayer = activity.binding.editParentLayer
                            val count = editLayer.childCount
                            for (i in 0 until count) {
                                val child = editLayer.getChildAt(i)
                                if (child.id != AppConstants.getSelectedIndex()) continue
                                foundView = child
                            }
                            activity.onDelayedRefresh()
                            // Each text class has its own copy method on the activity. A match of
                            // neither class copies nothing, and the branch still returns.
                            if (foundView is StickerTextView) {
                                activity.copyTextView(foundView)
                            }
                            if (foundView is TextArtView) {
                                activity.copyTextArtView(foundView)
                                return
                            }
                            return
                        }
                        else -> {

                        }
                    }
                }

                // Opens the font panel for the selected text.
                4 -> {
                    var targetView: View? = null
                    val editLayer: ViewGroup = activity.binding.editParentLayer
                    val count = editLayer.childCount
                    for (i in 0 until count) {
                        val child = editLayer.getChildAt(i)
                        if (child.id == AppConstants.getSelectedIndex()) {
                            targetView = child
                        }
                    }
                    // Highlights this toolbar item by its id (4) rather than by its list position.
                    activity.dataAdapter.selectById(4)
                    if (targetView != null) {
                        // Records the current text data and font data in their saved or temp
                        // fields before the panel opens. Other view classes record nothing.
                        if (targetView is StickerTextView) {
                            targetView.savedData = targetView.data
                        }
                        if (targetView is TextArtView) {
                            targetView.tempFontData = targetView.fontData
                        }
                    }
                    // If a font panel is already open, it is kept and only the header title below
                    // is reapplied. The snapshot above is still retaken on every tap.
                    val isPanelOpen = activity.editPanel?.panelType == PanelType.FONTS
                    if (isPanelOpen) {

                    } else {
                        activity.resetSelectionState()
                        // A new panel replaces editPanel. Most panels here get templateData and 2;
                        // only the radius panel is created differently.
                        activity.editPanel = PanelFragment.Factory.newInstance(PanelType.FONTS, activity.templateData, 2)

                        // Binds the edit layer, its wrapper and the color picker, then passes the
                        // current text and image paths to setProjectColors. Both steps run before
                        // showFragmentInLayout attaches the fragment to the sub-panel container.
                        activity.editPanel!!.bindViews(
                            activity.binding.editParentLayer,
                            activity.binding.editParentWrapper,
                            activity.binding.colorPickerView
                        )
                        val currentText = activity.currentText
                        // read only for its side effects; the value is not used
                        activity.isModified
                        activity.editPanel!!.setProjectColors(currentText, activity.imagePaths)

                        activity.showFragmentInLayout(
                            activity.binding.elementSubPanelContainer, activity.editPanel!!
                        )
                    }
                    // Sets the header title whether or not a new panel was created. The !!
                    // requires the application context to be set.
                    MyApplication.instance.context!!.apply {
                        val text = getString(R.string.font)
                        activity.applyTextString(true, text)
                    }
                }

                // Opens the color panel after each view class copies its color-related fields into
                // matching temp fields.
                5 -> {

                    var targetView: View? = null
                    val editLayer: ViewGroup = activity.binding.editParentLayer
                    val count = editLayer.childCount
                    for (i in 0 until count) {
                        val child = editLayer.getChildAt(i)
                        if (child.id == AppConstants.getSelectedIndex()) {
                            targetView = child
                        }
                    }
                    // A BackgroundImageView records nothing. This is an else-if chain, so only the
                    // first class that matches has its fields recorded.
                    if (targetView is BackgroundImageView) {
                    } else if (targetView is MaskImageView) {
                        // For a mask: gradient flag and resource, color name, tint color name and
                        // tint alpha.
                        targetView.tempIsGradientEnabled = targetView.isGradientEnabled
                        targetView.tempGradientResourceName = targetView.gradientResourceName
                        targetView.tempColorName = targetView.colorName
                        targetView.tempTintColorName = targetView.tintColorName
                        targetView.tempTintAlpha = targetView.tintAlpha
                    } else if (targetView is StickerView) {
                        // For a sticker: the filter fields, the image and photo flags, the
                        // picture, the gradient settings and the color string.
                        targetView.tempFilterName = targetView.filterName
                        targetView.tempFilterUrl = targetView.filterUrl
                        targetView.tempFilterCategoryId = targetView.filterCategoryId
                        targetView.tempFilterId = targetView.filterId
                        targetView.tempIsImageAdd = targetView.isImageAdd
                        targetView.tempPicture = targetView.picture
                        targetView.tempIsPhoto = targetView.isPhoto
                        targetView.tempIsGradientEnabled = targetView.isGradientEnabled
                        targetView.tempIsGradientEnabled = targetView.isGradientEnabled
                        targetView.tempGradientResourceName = targetView.gradientResourceName
                        targetView.tempColorStringName = targetView.colorStringName
                    } else if (targetView is StickerTextView) {
                        // For a text sticker: the pending edit, the font name (a null name is
                        // stored as ""), the color name and the text color.
                        targetView.tempPendingEdit = targetView.pendingEdit
                        targetView.tempFontName = targetView.getFontName() ?: ""
                        targetView.tempColorName = targetView.colorName
                        targetView.tempTextColor = targetView.getTextColor()
                    } else if (targetView is TextArtView) {
                        // For text art: the gradient settings, the color name and the text color.
                        targetView.tempIsGradientEnabled = targetView.isGradientEnabled
                        targetView.tempGradientResourceName = targetView.gradientResourceName
                        targetView.tempColorName = targetView.colorName
                        targetView.tempTextColor = targetView.getTextColor()
                    }
                    // Same open-once rule as the font branch, keyed on PanelType.COLORS.
                    val isPanelOpen = activity.editPanel?.panelType == PanelType.COLORS
                    if (isPanelOpen) {

                    } else {
                        activity.resetSelectionState()
                        activity.editPanel = PanelFragment.Factory.newInstance(PanelType.COLORS, activity.templateData, 2)

                        activity.editPanel!!.bindViews(
                            activity.binding.editParentLayer,
                            activity.binding.editParentWrapper,
                            activity.binding.colorPickerView
                        )
                        val currentText = activity.currentText
                        // read only for its side effects; the value is not used
                        activity.isModified
                        activity.editPanel!!.setProjectColors(currentText, activity.imagePaths)

                        activity.showFragmentInLayout(
                            activity.binding.elementSubPanelContainer, activity.editPanel!!
                        )
                    }
                    MyApplication.instance.context!!.apply {
                        val text = getString(R.string.color)
                        activity.applyTextString(true, text)
                    }
                }

                // Opens the opacity panel. The background copies mAlpha into tempAlpha; the other
                // classes copy elementAlpha into tempElementAlpha.
                6 -> {
                    var targetView: View? = null
                    val editLayer: ViewGroup = activity.binding.editParentLayer
                    val count = editLayer.childCount
                    for (i in 0 until count) {
                        val child = editLayer.getChildAt(i)
                        if (child.id == AppConstants.getSelectedIndex()) {
                            targetView = child
                        }
                    }
                    if (targetView is BackgroundImageView) {
                        targetView.tempAlpha = targetView.mAlpha
                    } else if (targetView is MaskImageView) {
                        targetView.tempElementAlpha = targetView.elementAlpha
                    } else if (targetView is StickerView) {
                        targetView.tempElementAlpha = targetView.elementAlpha
                    } else if (targetView is StickerTextView) {
                        targetView.tempElementAlpha = targetView.elementAlpha
                    } else if (targetView is TextArtView) {
                        targetView.tempElementAlpha = targetView.elementAlpha
                    }
                    // An opacity panel that is already showing is kept, and only the title is
                    // refreshed.
                    val isPanelOpen = activity.editPanel?.panelType == PanelType.OPACITY
                    if (isPanelOpen) {

                    } else {
                        activity.resetSelectionState()
                        activity.editPanel = PanelFragment.Factory.newInstance(PanelType.OPACITY, activity.templateData, 2)

                        activity.editPanel!!.bindViews(
                            activity.binding.editParentLayer,
                            activity.binding.editParentWrapper,
                            activity.binding.colorPickerView
                        )
                        val currentText = activity.currentText
                        // read only for its side effects; the value is not used
                        activity.isModified
                        activity.editPanel!!.setProjectColors(currentText, activity.imagePaths)
                        activity.showFragmentInLayout(
                            activity.binding.elementSubPanelContainer, activity.editPanel!!
                        )
                    }
                    MyApplication.instance.context!!.apply {
                        val text = getString(R.string.opacity)
                        activity.applyTextString(true, text)
                    }
                }

                // Opens the spacing panel. Only the two text classes record letter and line
                // spacing, so any other selection opens the panel with nothing recorded.
                7 -> {

                    val editLayer: ViewGroup = activity.binding.editParentLayer
                    val count = editLayer.childCount
                    for (i in 0 until count) {
                        val child = editLayer.getChildAt(i)
                        if (child.id == AppConstants.getSelectedIndex()) {
                            if (child is StickerTextView) {
                                // StickerTextView gives spacing through getters and TextArtView
                                // through properties; both fill the same pair of temp fields. This
                                // loop records spacing for every matching child, not only the last
                                // one.
                                child.tempLatterSpacing = child.getLatterSpacing()
                                child.tempLineSpacing = child.getLineSpacing()
                            }
                            if (child is TextArtView) {
                                child.tempLatterSpacing = child.latterSpacing
                                child.tempLineSpacing = child.lineSpacing
                            }
                        }
                    }
                    val isPanelOpen = activity.editPanel?.panelType == PanelType.SPACING
                    if (isPanelOpen) {

                    } else {
                        activity.resetSelectionState()
                        activity.editPanel = PanelFragment.Factory.newInstance(PanelType.SPACING, activity.templateData, 2)

                        activity.editPanel!!.bindViews(
                            activity.binding.editParentLayer,
                            activity.binding.editParentWrapper,
                            activity.binding.colorPickerView
                        )
                        val currentText = activity.currentText
                        // read only for its side effects; the value is not used
                        activity.isModified
                        activity.editPanel!!.setProjectColors(currentText, activity.imagePaths)
                        activity.showFragmentInLayout(
                            activity.binding.elementSubPanelContainer, activity.editPanel!!
                        )
                    }
                    MyApplication.instance.context!!.apply {
                        val text = getString(R.string.spacing)
                        activity.applyTextString(true, text)
                    }
                }

                // Cycles the alignment of the selected text and updates this toolbar item's icon
                // to match.
                8 -> {
                    activity.resetSelectionState()
                    var foundView: View? = null
                    val editLayer: ViewGroup = activity.binding.editParentLayer
                    val count = editLayer.childCount
                    for (i in 0 until count) {
                        val child = editLayer.getChildAt(i)
                        if (child.id == AppConstants.getSelectedIndex()) {
                            foundView = child
                        }
                    }
                    if (foundView is StickerTextView) {
                        // The alignment index goes from 0 to 1, 1 to 2 and 2 to 0; any other value
                        // becomes 1. For example, a view at 2 (right) becomes 0, and the loop
                        // below sets the icon to ic_align_left.
                        foundView.setTextGravityIndex(if (foundView.getTextGravityIndex() == 0) 1 else if (foundView.getTextGravityIndex() == 1) 2 else if (foundView.getTextGravityIndex() == 2) 0 else 1)
                        // Finds the toolbar item with id 8 (this action's own item), sets its
                        // image to the drawable for the new index and redraws only that row.
                        // markReady runs once for each such item.
                        for ((index, dataItem) in activity.dataList.withIndex()) {
                            if (dataItem.id == 8) {
                                // drawable matching the new gravity
                                dataItem.ratioImage = when (foundView.getTextGravityIndex()) {
                                    0 -> R.drawable.ic_align_left
                                    1 -> R.drawable.ic_align_center
                                    2 -> R.drawable.ic_align_right
                                    else -> R.drawable.ic_align_center
                                }
                                activity.dataAdapter.notifyItemChanged(index)
                                AppConstants.markReady()
                            }
                        }
                    }

                    if (foundView is TextArtView) {
                        // Same cycle for TextArtView, which reads its current index from
                        // gravityIndex instead of a getter.
                        foundView.setTextGravityIndex(if (foundView.gravityIndex == 0) 1 else if (foundView.gravityIndex == 1) 2 else if (foundView.gravityIndex == 2) 0 else 1)
                        for ((index, dataItem) in activity.dataList.withIndex()) {
                            if (dataItem.id == 8) {
                                // drawable matching the new gravity
                                dataItem.ratioImage = when (foundView.gravityIndex) {
                                    0 -> R.drawable.ic_align_left
                                    1 -> R.drawable.ic_align_center
                                    2 -> R.drawable.ic_align_right
                                    else -> R.drawable.ic_align_center
                                }
                                activity.dataAdapter.notifyItemChanged(index)
                                AppConstants.markReady()
                            }
                        }
                    }
                }

                // Opens the format panel after recording the text case index and the text.
                9 -> {
                    val editLayer: ViewGroup = activity.binding.editParentLayer
                    val count = editLayer.childCount
                    for (i in 0 until count) {
                        val child = editLayer.getChildAt(i)
                        if (child.id == AppConstants.getSelectedIndex()) {
                            if (child is StickerTextView) {
                                child.tempTextCaseIndex = child.textCaseIndex
                                // A StickerTextView with null text stores ""; the TextArtView
                                // branch below requires non-null text through !!.
                                child.tempText = child.getText() ?: ""
                            }
                            if (child is TextArtView) {
                                child.tempTextCaseIndex = child.textCaseIndex
                                child.tempTextData = child.text!!
                            }
                        }
                    }
                    val isPanelOpen = activity.editPanel?.panelType == PanelType.FORMAT
                    if (isPanelOpen) {

                    } else {
                        activity.resetSelectionState()
                        activity.editPanel = PanelFragment.Factory.newInstance(PanelType.FORMAT, activity.templateData, 2)

                        activity.editPanel!!.bindViews(
                            activity.binding.editParentLayer,
                            activity.binding.editParentWrapper,
                            activity.binding.colorPickerView
                        )
                        val currentText = activity.currentText
                        // read only for its side effects; the value is not used
                        activity.isModified
                        activity.editPanel!!.setProjectColors(currentText, activity.imagePaths)

                        activity.showFragmentInLayout(
                            activity.binding.elementSubPanelContainer, activity.editPanel!!
                        )
                    }
                    MyApplication.instance.context!!.apply {
                        val text = getString(R.string.format)
                        activity.applyTextString(true, text)
                    }

                }

               // Opens the order panel. Unlike the other branches it ignores the selection and has
               // every known element record its own index in the layer.
               10 -> {

                    val editLayer: ViewGroup = activity.binding.editParentLayer
                    val count = editLayer.childCount
                    for (i in 0 until count) {
                        val child = editLayer.getChildAt(i)
                        // The child index is the element's place in editParentLayer's child list,
                        // which by default is also its drawing order, with later children drawn on
                        // top. With three children, the first gets 0 and the last gets 2. Children
                        // of other classes are skipped but still use up an index.
                        when (child) {
                            is BackgroundImageView -> {
                                child.setCurrentPosition(i)
                            }

                            is MaskImageView -> {
                                child.currentPosition = i
                            }

                            is StickerView -> {
                                child.setCurrentPosition(i)
                            }

                            is StickerTextView -> {
                                child.currentPosition = i
                            }

                            is TextArtView -> {
                                child.currentPosition = i
                            }
                        }
                    }
                    val isPanelOpen = activity.editPanel?.panelType == PanelType.ORDER
                    if (isPanelOpen) {

                    } else {
                        activity.resetSelectionState()
                        activity.editPanel = PanelFragment.Factory.newInstance(PanelType.ORDER, activity.templateData, 2)

                        activity.editPanel!!.bindViews(
                            activity.binding.editParentLayer,
                            activity.binding.editParentWrapper,
                            activity.binding.colorPickerView
                        )
                        val currentText = activity.currentText
                        // read only for its side effects; the value is not used
                        activity.isModified
                        activity.editPanel!!.setProjectColors(currentText, activity.imagePaths)

                        activity.showFragmentInLayout(
                            activity.binding.elementSubPanelContainer, activity.editPanel!!
                        )
                    }
                    MyApplication.instance.context!!.apply {
                        val text = getString(R.string.label_order)
                        activity.applyTextString(true, text)
                    }
                }

                // Handed straight to the activity with fixed arguments; no view lookup or
                // selection check happens here.
                11 -> {
                    activity.launchRequest( 1112, false, 0 )
                }

                // Opens the filter panel. A mask's state is copied by the activity's
                // copyMaskState, and a sticker copies its four filter fields into temp fields;
                // backgrounds and other classes record nothing.
                12 -> {
                    var targetView: View? = null
                    val editLayer: ViewGroup = activity.binding.editParentLayer
                    val count = editLayer.childCount
                    for (i in 0 until count) {
                        val child = editLayer.getChildAt(i)
                        if (child.id == AppConstants.getSelectedIndex()) {
                            targetView = child
                        }
                    }
                    if (targetView is BackgroundImageView) {
                    } else if (targetView is MaskImageView) {
                        activity.copyMaskState(targetView)
                    } else if (targetView is StickerView) {
                        targetView.tempFilterName = targetView.filterName
                        targetView.tempFilterUrl = targetView.filterUrl
                        targetView.tempFilterCategoryId = targetView.filterCategoryId
                        targetView.tempFilterId = targetView.filterId
                    }
                    val isPanelOpen = activity.editPanel?.panelType == PanelType.FILTER
                    if (isPanelOpen) {

                    } else {
                        activity.resetSelectionState()
                        activity.editPanel = PanelFragment.Factory.newInstance(PanelType.FILTER, activity.templateData, 2)

                        activity.editPanel!!.bindViews(
                            activity.binding.editParentLayer,
                            activity.binding.editParentWrapper,
                            activity.binding.colorPickerView
                        )
                        val currentText = activity.currentText
                        // read only for its side effects; the value is not used
                        activity.isModified
                        activity.editPanel!!.setProjectColors(currentText, activity.imagePaths)

                        activity.showFragmentInLayout(
                            activity.binding.elementSubPanelContainer, activity.editPanel!!
                        )
                    }
                    MyApplication.instance.context!!.apply {
                        val text = getString(R.string.filter)
                        activity.applyTextString(true, text)
                    }

                }

                // Toggles the horizontal flip of the selected element.
                13 -> {
                    activity.resetSelectionState()
                    var editableView: View? = null
                    val editLayer: ViewGroup = activity.binding.editParentLayer
                    val count = editLayer.childCount
                    for (i in 0 until count) {
                        val child = editLayer.getChildAt(i)
                        if (child.id == AppConstants.getSelectedIndex()) {
                            editableView = child
                        }
                    }
                    when (AppConstants.getSelectedElementType()) {
                        ElementType.BACKGROUND -> {
                            // For a BACKGROUND selection the found view is cast to StickerView, so
                            // background elements reached here must be StickerView instances.
                            val bgSticker = editableView as StickerView
                            // flipX toggles between 0 and 1, and any non-zero value goes to 0. For
                            // example, flipX 0 becomes 1, and toolbar item 13 then gets
                            // flipEnabled true.
                            bgSticker.flipX = if (bgSticker.flipX == 0) 1 else 0
                            StickerView.flipHorizontal(bgSticker)
                            // Keeps toolbar item 13's flipEnabled in step with flipX and redraws
                            // only that row.
                            for ((index, dataItem) in activity.dataList.withIndex()) {
                                if (dataItem.id == 13) {
                                    dataItem.flipEnabled = bgSticker.flipX == 1
                                    activity.dataAdapter.notifyItemChanged(index)
                                }
                            }
                        }

                        ElementType.STICKER_PHOTO, ElementType.STICKER -> {
                            val stickerSticker = editableView as StickerView
                            stickerSticker.flipX = if (stickerSticker.flipX == 0) 1 else 0
                            StickerView.flipHorizontal(stickerSticker)
                            for ((index, dataItem) in activity.dataList.withIndex()) {
                                if (dataItem.id == 13) {
                                    dataItem.flipEnabled = stickerSticker.flipX == 1
                                    activity.dataAdapter.notifyItemChanged(index)
                                }
                            }
                        }

                        // A mask flips through its own method, and the toolbar item's flip state
                        // is not updated.
                        ElementType.MASK -> {
                            val maskSticker = editableView as MaskImageView
                            maskSticker.flipHorizontal()
                        }

                        else -> {}
                    }
                }

                // Vertical version of the branch above: it toggles flipY, calls flipVertical and
                // keeps toolbar item 14 in step.
                14 -> {
                    activity.resetSelectionState()
                    var editableView: View? = null
                    val editLayer: ViewGroup = activity.binding.editParentLayer
                    val count = editLayer.childCount
                    for (i in 0 until count) {
                        val child = editLayer.getChildAt(i)
                        if (child.id == AppConstants.getSelectedIndex()) {
                            editableView = child
                        }
                    }
                    when (AppConstants.getSelectedElementType()) {
                        ElementType.BACKGROUND -> {
                            val bgSticker = editableView as StickerView
                            bgSticker.flipY = if (bgSticker.flipY == 0) 1 else 0
                            StickerView.flipVertical(bgSticker)
                            for ((index, dataItem) in activity.dataList.withIndex()) {
                                if (dataItem.id == 14) {
                                    dataItem.flipEnabled = bgSticker.flipY == 1
                                    activity.dataAdapter.notifyItemChanged(index)
                                }
                            }
                        }

                        ElementType.STICKER, ElementType.STICKER_PHOTO -> {
                            val stickerSticker = editableView as StickerView
                            stickerSticker.flipY = if (stickerSticker.flipY == 0) 1 else 0
                            StickerView.flipVertical(stickerSticker)
                            for ((index, dataItem) in activity.dataList.withIndex()) {
                                if (dataItem.id == 14) {
                                    dataItem.flipEnabled = stickerSticker.flipY == 1
                                    activity.dataAdapter.notifyItemChanged(index)
                                }
                            }
                        }

                        ElementType.MASK -> {
                            val maskSticker = editableView as MaskImageView
                            maskSticker.flipVertical()
                        }

                        else -> {}
                    }
                }

                // Handled entirely by the activity's clearText.
                15 -> {
                    activity.clearText()
                }

                // Resets the selected mask. For any other type, only the selection state and the
                // toolbar highlight are cleared.
                16 -> {
                    activity.resetSelectionState()
                    ContentsAdapter.clearSelection(activity.dataAdapter)
                    when (AppConstants.getSelectedElementType()) {

                        ElementType.MASK -> {
                            val editLayer: ViewGroup = activity.binding.editParentLayer
                            val count = editLayer.childCount
                            for (i in 0 until count) {
                                val child = editLayer.getChildAt(i)
                                // Both the id and the class must match, so a child of another
                                // class that shares the id is left untouched.
                                if (child.id == AppConstants.getSelectedIndex() && child is MaskImageView) {
                                    child.resetState()
                                }
                            }
                        }

                        else -> {

                        }
                    }
                }

                17 -> {
                    // The selected index is saved on the activity and also passed to
                    // openMediaPicker.
                    activity.selectedIndex = AppConstants.getSelectedIndex()
                    activity.openMediaPicker(1111, AppConstants.getSelectedIndex(), true)
                }

                18 -> {
                    // Runs the activity's color sync and sets the color title without opening a
                    // panel here.
                    activity.syncWhenOnlineColor()
                    MyApplication.instance.context!!.apply {
                        val text = getString(R.string.color)
                        activity.applyTextString(true, text)
                    }
                }


                // Opens the tint panel. A background records its alpha; masks and stickers record
                // the tint color, the tint alpha and their color name.
                20 -> {
                    val editLayer: ViewGroup = activity.binding.editParentLayer
                    val count = editLayer.childCount
                    var targetView: View? = null
                    for (i in 0 until count) {
                        val child = editLayer.getChildAt(i)
                        if (child.id == AppConstants.getSelectedIndex()) {
                            targetView = child
                        }
                    }
                    if (targetView is BackgroundImageView) {
                        targetView.tempAlpha = targetView.mAlpha
                    } else if (targetView is MaskImageView) {
                        targetView.tempTintColorName = targetView.tintColorName
                        targetView.tempTintAlpha = targetView.tintAlpha
                        targetView.tempColorName = targetView.colorName
                    } else if (targetView is StickerView) {
                        targetView.tempTintColorName = targetView.tintColorName
                        targetView.tempTintAlpha = targetView.tintAlpha
                        targetView.tempColorStringName = targetView.colorStringName
                    }
                    // Unlike the other panel branches, this one shows the tint panel without
                    // calling setProjectColors.
                    val isPanelOpen = activity.editPanel?.panelType == PanelType.TINT
                    if (isPanelOpen) {

                    } else {
                        activity.resetSelectionState()
                        activity.editPanel = PanelFragment.Factory.newInstance(PanelType.TINT, activity.templateData, 2)

                        activity.editPanel!!.bindViews(
                            activity.binding.editParentLayer,
                            activity.binding.editParentWrapper,
                            activity.binding.colorPickerView
                        )
                        activity.showFragmentInLayout(
                            activity.binding.elementSubPanelContainer, activity.editPanel!!
                        )
                    }
                    MyApplication.instance.context!!.apply {
                        val text = getString(R.string.tint)
                        activity.applyTextString(true, text)
                    }
                }

                // Restores the selected background to its original image or color and clears the
                // flip flags on the toolbar.
                19 -> {
                    activity.resetSelectionState()
                    ContentsAdapter.clearSelection(activity.dataAdapter)
                    var targetView: View? = null
                    val editLayer: ViewGroup = activity.binding.editParentLayer
                    val count = editLayer.childCount
                    for (i in 0 until count) {
                        val child = editLayer.getChildAt(i)
                        if (child.id == AppConstants.getSelectedIndex()) {
                            targetView = child
                        }
                    }
                    when (AppConstants.getSelectedElementType()) {
                        ElementType.BACKGROUND -> {
                            val mSticker = targetView as StickerView
                            mSticker.flipX = 0
                            mSticker.flipY = 0
                            // Original-image case: points picture and backgroundName at
                            // orgPicture, clears the id, category, url, gradient, tint and color,
                            // and reloads the bitmap from that path with FileUtils.decodeBitmap.
                            if (mSticker.isOrgImageAdd) {
                                mSticker.backgroundId = -1
                                mSticker.backgroundName = mSticker.orgPicture
                                mSticker.picture = mSticker.orgPicture
                                mSticker.backgroundCategoryId = -1
                                mSticker.backgroundUrl = ""
                                mSticker.isGradientEnabled = false
                                mSticker.gradientResourceName = ""
                                mSticker.isColorSeekbarEnable = false
                                mSticker.setImageTintList(null)
                                mSticker.isImageAdd = true
                                mSticker.colorStringName = ""
                                mSticker.applyBgColor(0)
                                mSticker.replaceBitmap(FileUtils.decodeBitmap(activity.getHostActivity(), mSticker.orgPicture), false)
                            }

                            // Original-color case: clears the image fields, sets isImageAdd to
                            // false and refills with orgColorStringName. Color.parseColor throws
                            // IllegalArgumentException for a string it cannot parse, so the stored
                            // original must be a valid color string. If both original flags are
                            // true, this block runs second, so its color settings win.
                            if (mSticker.isOrgColorEnabled) {
                                mSticker.backgroundId = -1
                                mSticker.backgroundName = ""
                                mSticker.backgroundCategoryId = -1
                                mSticker.backgroundUrl = ""
                                mSticker.gradientResourceName = ""
                                mSticker.isGradientEnabled = false
                                mSticker.isColorSeekbarEnable = false
                                mSticker.setImageTintList(null)
                                mSticker.isImageAdd = false
                                mSticker.colorStringName = mSticker.orgColorStringName
                                mSticker.applyBgColor(Color.parseColor(mSticker.orgColorStringName))
                                mSticker.ColorFillTask(Color.parseColor(mSticker.orgColorStringName), true, false).execute()
                            }
                        }
                        else -> {}
                    }
                    // Clears flipEnabled on every toolbar item, not only items 13 and 14, and
                    // redraws each row. This runs even when the selection was not a background.
                    for ((index, dataItem) in activity.dataList.withIndex()) {
                        dataItem.flipEnabled = false
                        activity.dataAdapter.notifyItemChanged(index)
                    }
                }

                // Opens the image radius panel after a sticker records its current radius in
                // tempRadius.
                26 -> {
                    var targetView: View? = null
                    val editLayer: ViewGroup = activity.binding.editParentLayer
                    val count = editLayer.childCount
                    for (i in 0 until count) {
                        val child = editLayer.getChildAt(i)
                        if (child.id == AppConstants.getSelectedIndex()) {
                            targetView = child
                        }
                    }
                    if (targetView is StickerView) {
                        targetView.tempRadius = targetView.mCurrentRadius
                    }
                    val isPanelOpen = activity.editPanel?.panelType == PanelType.IMAGE_RADIUS
                    if (isPanelOpen) {

                    } else {
                        activity.resetSelectionState()
                        // The radius panel gets no template data and a third argument of 6, where
                        // the other panels get templateData and 2.
                        activity.editPanel = PanelFragment.Factory.newInstance(PanelType.IMAGE_RADIUS, null, 6)

                        activity.editPanel!!.bindViews(
                            activity.binding.editParentLayer,
                            activity.binding.editParentWrapper,
                            activity.binding.colorPickerView
                        )
                        val currentText = activity.currentText
                        // read only for its side effects; the value is not used
                        activity.isModified
                        activity.editPanel!!.setProjectColors(currentText, activity.imagePaths)

                        activity.showFragmentInLayout(
                            activity.binding.elementSubPanelContainer, activity.editPanel!!
                        )
                    }
                    MyApplication.instance.context!!.apply {
                        val text = getString(R.string.label_radius)
                        activity.applyTextString(true, text)
                    }
                }

            }
        }
    }
}
