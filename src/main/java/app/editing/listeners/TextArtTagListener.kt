/*
 * Handles tag callbacks from one text art view. Choosing a font selects the view in the activity.
 * Editing text opens the text editor for the layer child matching the global selected index, but
 * only while a text element is selected.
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
class TextArtTagListener(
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
            // An unselected state (index -1) or a non-text selection never reaches this scan.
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
