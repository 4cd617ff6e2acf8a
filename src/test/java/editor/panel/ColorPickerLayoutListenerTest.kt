/*
 * Lays out a 400 by 400 ColorPickerView, gives it to a PanelFragment, and moves its selector to
 * the middle of the left edge. It then runs ColorPickerLayoutListener's onGlobalLayout and checks
 * the selection afterwards.
 */
package editor.panel

import android.app.Application
import android.graphics.Point
import android.view.View
import com.skydoves.colorpickerview.ColorPickerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ColorPickerLayoutListenerTest {

    @Test
    fun pickerGivesTheEnvelopeOfTheSelectedPointAfterLayout() {
        val picker = ColorPickerView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        val size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)
        picker.measure(size, size)
        picker.layout(0, 0, 400, 400)
        val panel = PanelFragment()
        panel.colorPicker = picker
        // The left edge of the HSV wheel, at full saturation, is cyan.
        picker.setSelectorPoint(0, 200)

        ColorPickerLayoutListener(panel).onGlobalLayout()

        // Both the point and the envelope are read back, so the listener must leave the selector
        // where it was and report the colour at that point.
        assertEquals(Point(0, 200), picker.selectedPoint)
        assertEquals("FF00FFFF", picker.colorEnvelope.hexCode)
    }
}
