/*
 * Lays out an AutoResizeTextView in a 400 by 200 box after asking for size 300, and checks that it
 * settles on the largest text size that fits. TextSizeFitter.fit is the judge: it must give -1 at
 * the chosen size and 1 at one pixel more.
 */
package com.talrivo.textart

import android.app.Application
import android.graphics.RectF
import android.view.View
import app.ui.sticker.TextSizeFitter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AutoResizeTextViewTest {

    @Test
    fun textTakesTheLargestSizeThatFitsItsBox() {
        val view = AutoResizeTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        view.text = "Happy birthday to you"
        view.setTextSize(300f)
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, 200)

        val size = view.textSize.toInt()
        // The range only rules out the extremes: the view must have shrunk below the requested
        // 300, yet not fallen to a tiny size.
        assertTrue("size $size", size in 21..298)
        val box = RectF(0f, 0f, 400f, 200f)
        assertEquals(-1, TextSizeFitter(view).fit(size, box))
        assertEquals(1, TextSizeFitter(view).fit(size + 1, box))
    }
}
