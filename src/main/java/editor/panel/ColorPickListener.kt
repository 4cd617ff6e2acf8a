/*
 * Converts a color picked on an HSL seek bar into a packed RGB int and a "#RRGGBB" string, then
 * passes them to the PanelFragment apply method that matches the selected element's view type. The
 * selected element is the child of owner.containerGroup whose id equals
 * AppConstants.selectedIndex. With no container the pick is ignored, and view types outside the
 * four handled ones are left unchanged.
 */
package editor.panel

import android.view.View
import app.asset.AppConstants
import app.color.mapping.ColorMappings
import app.editing.gestures.MaskImageView
import app.editing.gestures.StickerView
import app.view.text.StickerTextView as WrappingTextViewLayout
import color.ColorBase
import com.talrivo.colorpicker.hsl.HSLColorPickerSeekBar
import com.talrivo.colorpicker.model.IntegerHSLColor
import com.talrivo.colorpicker.view.picker.ColorSeekBar
import com.talrivo.editing.views.textview.TextArtView

class ColorPickListener(val owner: PanelFragment) : HSLColorPickerSeekBar.ColorPickAdapter() {
    override fun onColorPicked(picker: ColorSeekBar<IntegerHSLColor>, color: ColorBase, value: Int) {
        // The cast throws ClassCastException if the picker reports a color that is not an
        // IntegerHSLColor.
        val selectedColor = color as IntegerHSLColor

        // The mapper is chosen by the color's own key, so the conversion to a packed RGB int
        // follows that color's model.
        val rgb = ColorMappings.getMapper(selectedColor.colorKey).convert(
            selectedColor
        )
        // Masking with 16777215 keeps only the low 24 bits and drops alpha, so the string always
        // has six hex digits: 0xFF336699 becomes #336699.
        val localizedPath = String.format("#%06X", 16777215 and rgb)
        if (owner.containerGroup != null) {
            // Hides the picker after a single pick. The !! throws if the fragment has a container
            // but no picker.
            owner.colorPicker!!.visibility = View.GONE
            owner.colorAdapter?.setCustomColor("")
            val containerGroup = owner.containerGroup!!
            val count = containerGroup.childCount
            var selectedView: View? = null
            if (count > 0) {
                // If several children share the selected id, the last one wins. If none match,
                // selectedView stays null and nothing is colored.
                for (i in 0 until count) {
                    val child = containerGroup.getChildAt(i)
                    if ((child.id == AppConstants.selectedIndex)) {
                        selectedView = child
                    }
                }
            }
            selectedView?.let {
                if(it is MaskImageView){
                    owner.applyMaskColor(it, localizedPath)
                }else if(it is StickerView){
                    owner.applyColorBackground(it, localizedPath)
                }else if(it is WrappingTextViewLayout){
                    // Text views get the raw int as well as the string, while mask and sticker
                    // views get only the string.
                    owner.applyTextColor(it, rgb, localizedPath)
                }else if(it is TextArtView){
                    owner.applyTextArtColor(it, rgb, localizedPath)
                }
            }
        }
    }

}
