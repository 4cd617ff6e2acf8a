package app.colorpicker

import color.ColorBase
import com.talrivo.colorpicker.view.picker.ColorSeekBar
import java.util.HashSet
import java.util.LinkedHashSet

/**
 * Synchronizes multiple bars.
 *
 * A color reported by one bar is applied to the other bars of the group and forwarded
 * to the registered listeners.
 */
class PickerGroup<C : ColorBase> : ColorSeekBar.OnColorChangeListener<ColorSeekBar<C>, C>, Iterable<ColorSeekBar<C>> {
    /**
     * LinkedHashSet keeps insertion order and ignores a bar added twice.
     */
    @JvmField
    val pickers = LinkedHashSet<ColorSeekBar<C>>()
    /**
     * HashSet gives listeners no defined call order.
     */
    @JvmField
    val listeners = HashSet<ColorSeekBar.OnColorChangeListener<ColorSeekBar<C>, C>>()

    override fun onColorChanged(picker: ColorSeekBar<C>, color: C, colorInt: Int, userInitiated: Boolean) {
        // The other bars are updated before any listener runs, so listeners see the whole group in
        // sync.
        notifyOtherPickers(picker, color)
        for (listener in listeners) {
            listener.onColorChanged(picker, color, colorInt, userInitiated)
        }
    }

    override fun onColorSelected(picker: ColorSeekBar<C>, color: C, colorInt: Int) {
        notifyOtherPickers(picker, color)
        for (listener in listeners) {
            listener.onColorSelected(picker, color, colorInt)
        }
    }

    override fun onColorConfirmed(picker: ColorSeekBar<C>, color: C, colorInt: Int, userInitiated: Boolean) {
        notifyOtherPickers(picker, color)
        for (listener in listeners) {
            listener.onColorConfirmed(picker, color, colorInt, userInitiated)
        }
    }

    // Listeners are muted while the color is copied so the other bars don't report it back.
    private fun notifyOtherPickers(bar: ColorSeekBar<C>, color: C) {
        for (picker in pickers) picker.setNotifyListeners(false)
        // The reporting bar already holds the color and is skipped.
        for (picker in pickers.filter { it != bar }) picker.setPickedColor(color)
        // Notifications end up on for every bar, even one that had them off before the call.
        for (picker in pickers) picker.setNotifyListeners(true)
    }

    override fun iterator(): Iterator<ColorSeekBar<C>> = pickers.iterator()
}
