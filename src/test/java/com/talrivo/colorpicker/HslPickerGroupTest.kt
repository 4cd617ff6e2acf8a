/*
 * Builds one HSL seek bar per mode, all linked through one PickerGroup, and checks how a change on
 * one bar spreads to the others and to the group's listeners. A finished drag reports a colour int
 * to the listeners, while setting a colour directly moves every bar but reports nothing.
 */
package com.talrivo.colorpicker

import android.app.Application
import app.colorpicker.PickerGroup
import color.ColorBase
import com.talrivo.colorpicker.hsl.HSLColorPickerSeekBar
import com.talrivo.colorpicker.model.IntegerHSLColor
import com.talrivo.colorpicker.view.picker.ColorSeekBar
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HslPickerGroupTest {

    @Test
    fun draggedBarGivesTheColorIntAndTheOtherBarsFollow() {
        val group = PickerGroup<IntegerHSLColor>()
        // The destructuring takes the modes in declaration order, so the names hue, saturation and
        // lightness rely on that order.
        val (hue, saturation, lightness) = HSLColorPickerSeekBar.Mode.values().map { mode ->
            HSLColorPickerSeekBar(RuntimeEnvironment.getApplication()).also {
                it.mode = mode
                it.addListener(group)
                group.pickers.add(it)
            }
        }
        val picked = ArrayList<Int>()
        group.listeners.add(object : HSLColorPickerSeekBar.ColorPickAdapter() {
            override fun onColorPicked(picker: ColorSeekBar<IntegerHSLColor>, color: ColorBase, value: Int) {
                picked.add(value)
            }
        })

        // A drag on the hue bar to 120 ends on pure green, and the other bars take that hue.
        hue.progress = 120
        hue.onStopTrackingTouch(hue)
        assertEquals(listOf(0xFF00FF00.toInt()), picked)
        // HSL (120, 100, 50) is RGB (0, 255, 0), hence 0xFF00FF00. The lightness bar's picked
        // colour now carries the same three channels.
        assertArrayEquals(intArrayOf(120, 100, 50), lightness.pickedColor.channels)

        // A color set on one bar moves every bar to its channel; nothing is confirmed.
        val navy = IntegerHSLColor()
        navy.channels[0] = 240
        navy.channels[2] = 25
        lightness.setPickedColor(navy)
        assertEquals(listOf(240, 100, 25), listOf(hue.progress, saturation.progress, lightness.progress))
        // Channel 1 keeps its initial value, which the bars read as 100. HSL (240, 100, 25) gives
        // chroma (1 − |2·0.25 − 1|)·1 = 0.5, so blue is 0.5·255 ≈ 128 (0x80) and red and green are
        // 0.
        assertEquals(0xFF000080.toInt(), saturation.colorInt())
        // The list still holds only the drag's colour: setPickedColor did not call the group's
        // listeners.
        assertEquals(1, picked.size)
    }
}
