/*
 * Runs when a sticker text view reports a tag. If the tag is this view's id, the view becomes the
 * globally selected element and shows its controls. Selecting another view of the same element
 * type refreshes the open edit panel and the alignment tool icon in place. A change of type
 * instead resets the panels, rebuilds the tool options and animates the element panel into view.
 */
package app.editing.listeners

import com.talrivo.R
import androidx.transition.TransitionManager
import android.view.View
import app.asset.AppConstants
import app.view.text.StickerTextView
import app.view.text.TextCallback
import com.talrivo.editing.EditActivity
import com.talrivo.editing.enums.PanelType
import com.talrivo.pojos.ElementType
import transition.PanelTransition

/**
 * Selects a text view when its tag is reported and refreshes the edit panel and tool options for it.
 */
class TextViewSelectionListener(
    private val activity: EditActivity,
    private val textView: StickerTextView
) : TextCallback {

    override fun onFontChosen(tag: String) {
        // The tag is compared with the view id as decimal text, so a view with id 12 reacts only
        // to "12".
        if (tag == textView.id.toString()) {
            val isSameElement = AppConstants.selectedElementType === textView.elementType
            // This is compared before the globals below are changed, because afterwards the types
            // would always match.
            if (!isSameElement) {
                activity.resetPanels()
            }
            activity.clearSelection()

            val type = textView.elementType
            AppConstants.selectedElementType = type
            AppConstants.selectedIndex = textView.id
            textView.setControlsShown(true)

            if (isSameElement) {
                val editPanel = activity.editPanel
                if (editPanel != null) {
                    // Background elements use gradient tab 2; every other element type uses tab 1.
                    val tabType = if (textView.elementType === ElementType.BACKGROUND) 2 else 1
                    editPanel.selectGradientTab(tabType, textView.gradientResourceName)

                    if (textView.gradientResourceName.isNotEmpty()) {
                        editPanel.updateColorSelection()
                    }

                    editPanel.selectColorTab(true)
                    editPanel.updateSpacingSliders()
                    editPanel.updateAlphaProgress()
                    editPanel.updateStickerProgress()

                    if (editPanel.getPanelType() === PanelType.FONTS) {
                        editPanel.setupFontTabs()
                    }

                    editPanel.updateElementOrder()
                    editPanel.syncTextCaseTab()
                }

                val assets = activity.dataItems
                for (i in assets.indices) {
                    val data = assets[i]
                    // Tool item 8 is the alignment entry, and its icon follows the view's gravity.
                    // For example, index 2 shows the right-align icon, and unknown indexes fall
                    // back to center.
                    if (data.id == 8) {
                        val gravity = textView.getTextGravityIndex()
                        // Alignment icon for the text gravity
                        val alignId = when (gravity) {
                            0 -> R.drawable.ic_align_left
                            1 -> R.drawable.ic_align_center
                            2 -> R.drawable.ic_align_right
                            else -> R.drawable.ic_align_center
                        }
                        data.ratioImage = alignId
                        val adapter = activity.dataAdapter
                        adapter!!.notifyItemChanged(i)
                        // Set only when an alignment item was found and refreshed.
                        AppConstants.isReady = true
                    }
                }
            } else {
                activity.buildToolOptions()
                val binding = activity.binding
                // The delayed transition must start before the visibility change so that the
                // panel's appearance is animated.
                TransitionManager.beginDelayedTransition(binding.layoutParentEdit, PanelTransition())
                binding.elementPanelLayout.setVisibility(View.VISIBLE)
            }
        }
    }

    override fun onColorChosen(tag: String) {
    }

    override fun onTextEdited(tag: String) {
    }
}
