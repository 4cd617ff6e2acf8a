/*
 * Runs once after the colour picker's next layout pass and sets its selector back to the point it
 * currently reports, now that the picker has its laid-out size.
 */
package editor.panel

import android.view.ViewTreeObserver
import com.skydoves.colorpickerview.ColorPickerView

/**
 * Initializing onGlobalLayoutListener
 * Will be notifying when view is fully ready
 */
class ColorPickerLayoutListener(private val owner: PanelFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed at once, because showColorPicker adds a new listener each time the picker opens.
        this.owner.colorPicker!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val view: ColorPickerView = this.owner.colorPicker!!
        val view2: ColorPickerView = this.owner.colorPicker!!
        view.setSelectorPoint(view2.getSelectedPoint()!!.x, this.owner.colorPicker!!.getSelectedPoint()!!.y)
    }
}
