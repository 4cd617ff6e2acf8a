package com.talrivo.colorpicker.view.picker

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.u_2
import app.color.mapping.ColorMappings
import color.ColorBase

/**
 * A seek bar picking one channel of a color. Its progress is that channel; the track is a
 * gradient of the colors the bar can reach from the picked color.
 */
abstract class ColorSeekBar<C : ColorBase>(
    @JvmField protected val colorFactory: u_2<C>,
    initialColor: C,
    context: Context,
    attrs: AttributeSet?
) : AppCompatSeekBar(context, attrs), SeekBar.OnSeekBarChangeListener {

    /**
     * onColorChanged follows every progress change, onColorSelected a color set through
     * setPickedColor, onColorConfirmed the end of a drag.
     */
    interface OnColorChangeListener<S : ColorSeekBar<C>, C : ColorBase> {
        fun onColorChanged(picker: S, color: C, colorInt: Int, userInitiated: Boolean)
        fun onColorSelected(picker: S, color: C, colorInt: Int)
        fun onColorConfirmed(picker: S, color: C, colorInt: Int, userInitiated: Boolean)
    }

    private val listeners = LinkedHashSet<OnColorChangeListener<ColorSeekBar<C>, C>>()
    private val track = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(0, 0))
    private var notifyListeners = true
    // True while the progress is set from the color, so it is not written back.
    private var updating = false

    private var picked: C = colorFactory.j(initialColor)

    val pickedColor: C
        get() = picked

    init {
        track.cornerRadius = 4f * resources.displayMetrics.density
        progressDrawable = track
        setOnSeekBarChangeListener(this)
    }

    protected abstract fun maxProgress(): Int

    protected abstract fun progressOf(color: C): Int

    protected abstract fun applyProgress(color: C, progress: Int)

    /** The track's colors, left to right, for the picked [color]. */
    protected abstract fun trackColors(color: C): IntArray

    fun addListener(listener: OnColorChangeListener<ColorSeekBar<C>, C>) {
        listeners.add(listener)
    }

    fun setNotifyListeners(notify: Boolean) {
        notifyListeners = notify
    }

    fun setPickedColor(color: C) {
        picked = colorFactory.j(color)
        refresh()
        if (notifyListeners) for (listener in listeners) listener.onColorSelected(this, pickedColor, colorInt())
    }

    fun colorInt(): Int = ColorMappings.getMapper(pickedColor.colorKey()).convert(pickedColor)

    /** Puts the range, progress and track in line with the picked color. */
    protected fun refresh() {
        updating = true
        max = maxProgress()
        progress = progressOf(pickedColor)
        updating = false
        track.colors = trackColors(pickedColor)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (updating) return
        applyProgress(pickedColor, progress)
        track.colors = trackColors(pickedColor)
        if (notifyListeners) for (listener in listeners) listener.onColorChanged(this, pickedColor, colorInt(), fromUser)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (notifyListeners) for (listener in listeners) listener.onColorConfirmed(this, pickedColor, colorInt(), true)
    }
}
