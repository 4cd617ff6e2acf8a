/*
 * Lays a CropView out at 1000×1000 with a bitmap and drives its touch handling with one-step down,
 * move and up gestures. It reads the crop rectangle back in bitmap pixels through
 * cropSizeOriginal. A locked 16:9 ratio should start as the widest fitting rectangle and keep its
 * shape and anchor corner on a corner drag. In free mode an edge drag should move only that edge
 * and stop at the image border.
 */
package com.talrivo.croppy.cropview

import android.app.Application
import android.graphics.Bitmap
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.talrivo.croppy.util.AspectRatio
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CropViewTest {
    private fun laidOut(bitmap: Bitmap) = CropView(RuntimeEnvironment.getApplication()).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 1000)
        setBitmap(bitmap)
    }

    private fun drag(view: View, fromX: Float, fromY: Float, toX: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        for ((action, x, y) in listOf(Triple(MotionEvent.ACTION_DOWN, fromX, fromY), Triple(MotionEvent.ACTION_MOVE, toX, toY), Triple(MotionEvent.ACTION_UP, toX, toY))) {
            // All three events share one down time, so they form one gesture, and the move jumps
            // straight to the target point.
            view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        }
    }

    @Test
    fun dragsResizeTheCropWithinTheImageKeepingALockedRatio() {
        val view = laidOut(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888))
        view.setAspectRatio(AspectRatio.ASPECT_16_9)
        val start = view.cropSizeOriginal
        // On an 800×800 bitmap the widest 16:9 rectangle is 800 wide and 800·9/16 = 450 high.
        assertEquals(800f, start.width(), 1f)
        assertEquals(450f, start.height(), 1f)

        val density = view.resources.displayMetrics.density
        // The bitmap is taken to sit 16dp inside each edge and fill the rest, so it spans 1000 −
        // 32·density view pixels. Scale converts bitmap pixels to view pixels.
        val inset = 16 * density
        val scale = (1000 - 2 * inset) / 800
        // Drag the bottom-right corner up and left: the width follows the finger and the height
        // the ratio, the top-left corner stays.
        val cornerX = inset + start.right * scale
        val cornerY = inset + start.bottom * scale
        // Moving 400 bitmap pixels left leaves a width of 800 − 400 = 400, and the ratio sets the
        // height to 400·9/16 = 225.
        drag(view, cornerX, cornerY, cornerX - 400 * scale, cornerY - 300 * scale)
        val moved = view.cropSizeOriginal
        assertEquals(400f, moved.width(), 2f)
        assertEquals(225f, moved.height(), 2f)
        assertEquals(start.left, moved.left, 1f)
        assertEquals(start.top, moved.top, 1f)

        // Free: the rectangle covers the image again; a left edge drag moves only that edge, and
        // dragging it past the image stops at the image's border.
        view.setAspectRatio(AspectRatio.ASPECT_FREE)
        val centerY = inset + 400 * scale
        // Switching to free resets the rectangle to the whole bitmap (height 800). The drag starts
        // on the left edge at mid-height and moves it 300 bitmap pixels right.
        drag(view, inset, centerY, inset + 300 * scale, centerY)
        assertEquals(300f, view.cropSizeOriginal.left, 1f)
        assertEquals(800f, view.cropSizeOriginal.height(), 1f)
        // −200 is left of the view and of the bitmap, and the left edge is clamped to bitmap x 0.
        drag(view, inset + 300 * scale, centerY, -200f, centerY)
        assertEquals(0f, view.cropSizeOriginal.left, 1f)
    }
}
