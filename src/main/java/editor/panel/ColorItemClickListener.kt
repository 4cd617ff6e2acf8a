/*
 * Handles a tap in the colour-name row that TabSelectListener's codes tab builds over
 * AppConstants.colorNameItems. Position 0 is the placeholder that setupColorTabs puts first, and a
 * tap there opens hex text entry. Unless UiHelpers.enabled is set, it clears the canvas selection,
 * shows the text editor with the soft keyboard, stores the selected MaskImageView on the activity
 * and posts the activity's update runnable. A tap at any other position applies that entry's
 * colour code through PanelFragment.applyColorToSelected.
 */
package editor.panel

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import app.asset.AppConstants
import app.asset.UiHelpers
import app.editing.gestures.MaskImageView
import com.talrivo.editing.EditActivity

class ColorItemClickListener(private val owner: PanelFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The row scrolls before the branch is chosen, so the tapped entry comes into view on both
        // paths.
        this.owner.binding.recyclerViewColors.scrollToPosition(position)
        if (position == 0) {
            val activity = this.owner.activity as EditActivity
            try {
                // Ignore clicks that follow the previous one within 600 ms
                var clicked = false
                // Example: with 10000 ms stored, a tap at 10400 is dropped and the stored time
                // stays the same, while a tap at 10700 passes and stores 10700.
                // TabSelectListener's texture tab reads and writes the same field, so a tap there
                // also holds this one back.
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime()
                    clicked = true
                }
                if (clicked) {
                    if (UiHelpers.enabled) {
                        activity.hideKeyboard()
                    } else {
                        activity.setSelectedView(null, false)
                        activity.binding.layoutTextEditor.visibility = View.VISIBLE
                        activity.binding.textEditorBackground.visibility = View.VISIBLE
                        activity.binding.editTextInput.requestFocus()
                        val inputMethodManager = activity.getActivityContext().getSystemService("input_method") as InputMethodManager
                        inputMethodManager.toggleSoftInput(1, 0)
                        val editParentLayer: ViewGroup = activity.binding.editParentLayer
                        val childCount = editParentLayer.childCount
                        // Only a MaskImageView whose id equals AppConstants.selectedIndex is
                        // stored; with any other layer type, selectedMaskView keeps its previous
                        // value.
                        for (index in 0 until childCount) {
                            val childAt = editParentLayer.getChildAt(index)
                            if (childAt.id == AppConstants.selectedIndex && childAt is MaskImageView) {
                                activity.selectedMaskView = childAt
                            }
                        }
                        // Posted rather than run, so the runnable executes on the handler's thread
                        // after this click handler returns.
                        activity.handler.post(activity.updateRunnable)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Past the placeholder, the entries sit in the same order as the colours, so the
            // position indexes colorNameItems directly.
            val illegalStateCheck = AppConstants.colorNameItems
            this.owner.applyColorToSelected(illegalStateCheck[position].colorName, AppConstants.colorNameItems[position].colorCode)
        }
    }
}
