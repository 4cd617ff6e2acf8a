/*
 * Reacts to tag callbacks from one text art view. A font choice selects that view in the activity.
 * A text edit opens the text editor for the layer child whose id matches the global selection, but
 * only when a text element is selected.
 */
package app.editing.listeners

import app.asset.AppConstants
import app.view.text.TextCallback
import com.talrivo.editing.EditActivity
import com.talrivo.editing.views.textview.TextArtView
import com.talrivo.pojos.ElementType

/**
 * Tag callbacks of a text art view: selects it and opens the text editor for the selected text element.
 */
class TextArtTagHandler(
    private val activity: EditActivity,
    private val textArtView: TextArtView
) : TextCallback {

    override fun onFontChosen(tag: String) {
        activity.selectTextView(textArtView, tag)
    }

    override fun onTextEdited(tag: String) {
        if (AppConstants.selectedIndex != -1 && AppConstants.selectedElementType === ElementType.TEXT) {
            val binding = activity.binding
            val layer = binding.editParentLayer
            // Each text art child with the selected id opens the editor; a selected index of -1
            // skips the scan entirely.
            for (i in 0 until layer.childCount) {
                val child = layer.getChildAt(i)
                if (child.id == AppConstants.selectedIndex && child is TextArtView) {
                    activity.openTextEditor(true, child)
                }
            }
        }
    }

    override fun onColorChosen(tag: String) {
    }
}
