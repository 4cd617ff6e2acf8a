package com.talrivo.editing

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.PreferenceStore
import app.editing.gestures.BackgroundImageView
import app.editing.gestures.StickerView
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.editing.views.textview.TextArtView
import com.talrivo.pojos.Data
import com.talrivo.editing.views.textview.TextCaseType
import com.talrivo.viewModel.StubServer
import events.EventManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/** The text and layer tools of the editor's tool row, each on a layer of an opened template, and cancel (back). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class TextToolsTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        EventManager.init(app)
        PreferenceStore(app).setString(AppConstants.STRING_APP_LANGUAGE, "en")
        AppConstants.serverTimeOffset = -1000L
        AppConstants.lastClickTime = -1000L
        AppConstants.mLastClickTime = -1000L
    }

    /** A background, two graphics and a text, as the template download leaves them. */
    private fun openTemplate(name: String): EditActivity {
        val dir = File(FileUtils.getContentDir(app), name).apply { mkdirs() }
        val star = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        File(dir, "star.png").outputStream().use { star.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(dir, "$name.json").writeText(
            """{"projectId":9002,"projectName":"$name","w":1080,"h":1350,"isBlankCanvas":0,"fileType":"png",
               "data":[{"t":"bg","bgc":"FFEEDD"},
                       {"t":"stk","img":"star.png","x":100.0,"y":100.0,"w":200.0,"h":200.0,"viewAlpha":1.0},
                       {"t":"stk","img":"star.png","x":700.0,"y":100.0,"w":200.0,"h":200.0,"viewAlpha":1.0},
                       {"t":"tx","txt":"Hello","fs":96.0,"clr":"#222222","x":140.0,"y":600.0,"w":800.0,"h":150.0,
                        "aln":"1","viewAlpha":1.0}]}"""
        )
        val data = Data().apply { this.name = name; id = 9002 }
        val intent = Intent(app, EditActivity::class.java).putExtra("content_data", data).putExtra("previewPath", "")
        return Robolectric.buildActivity(EditActivity::class.java, intent).setup().get().also { settle() }
    }

    private fun settle() {
        repeat(6) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
            Thread.sleep(20)
        }
    }

    private fun layers(activity: EditActivity): List<View> =
        (0 until activity.binding.editParentLayer.childCount).map { activity.binding.editParentLayer.getChildAt(it) }

    /** Taps the middle of [view] as a finger would: the layer gets selected. */
    private fun select(activity: EditActivity, view: View) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val x = location[0] + view.width / 2f
        val y = location[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        settle()
        assertEquals(view.id, AppConstants.selectedIndex)
    }

    private fun click(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        settle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
    }

    /** Taps the tool row item with this id (ContentActionHandler). */
    private fun tool(activity: EditActivity, id: Int) = click(activity.binding.recyclerViewParentPanel, activity.dataList.indexOfFirst { it.id == id })

    private fun slide(bar: SeekBar, progress: Int) {
        val listener = shadowOf(bar).onSeekBarChangeListener
        listener.onProgressChanged(bar, progress, true)
        listener.onStopTrackingTouch(bar)
        settle()
    }

    private fun text(activity: EditActivity) = layers(activity).filterIsInstance<TextArtView>().single()

    private fun stickers(activity: EditActivity) = layers(activity).filter { it is StickerView && it !is BackgroundImageView }

    /** Opens a template, selects its text and opens the font panel on the server's categories. */
    private fun openFontPanel(name: String): EditActivity {
        StubServer.server
        val activity = openTemplate(name)
        select(activity, text(activity))
        tool(activity, 4)
        StubServer.idleUntil { activity.editPanel!!.binding.tabLayout.tabCount == 3 }
        return activity
    }

    @Test
    fun fontPanelListsTheServersFontsAppliesOneAndCancelPutsTheOldBack() {
        val activity = openFontPanel("font_poster")
        val text = text(activity)
        val panel = activity.editPanel!!
        (0 until 3).map { panel.binding.tabLayout.getTabAt(it)!! }.first { it.text == "Sans" }.select()
        StubServer.idleUntil { panel.fontItems2.map { it.name } == listOf("DejaVu Sans", "DejaVu Sans Bold") }
        settle()
        click(panel.binding.fontRecyclerView, 1)
        StubServer.idleUntil { text.fontName == "DejaVu Sans Bold" }
        assertTrue(File(FileUtils.getFontsDir(activity), "DejaVu Sans Bold.ttf").exists())
        assertEquals("DejaVu Sans Bold", text.fontData!!.name)
        activity.onBackPressed()
        settle()
        assertEquals(null, text.fontData)
        assertEquals("", text.fontName)
    }

    @Test
    fun aPaidFontSendsAnUnpaidUserToTheUpgrade() {
        val activity = openFontPanel("paid_font_poster")
        val text = text(activity)
        val panel = activity.editPanel!!
        StubServer.idleUntil { panel.fontItems2.any { it.name == "DejaVu Serif Bold" } }
        settle()
        click(panel.binding.fontRecyclerView, panel.fontItems2.indexOfFirst { it.free == 0 })
        val started = shadowOf(activity).nextStartedActivity.component!!.className
        assertTrue(started == PlusActivity::class.java.name || started == SaleActivity::class.java.name)
        assertEquals("", text.fontName)
    }

    @Test
    fun opacityAndSpacingFollowTheBarsAndCancelRestoresThem() {
        val activity = openTemplate("opacity_poster")
        val text = text(activity)
        select(activity, text)
        tool(activity, 6)
        slide(activity.editPanel!!.binding.opacitySeekBar, 40)
        assertEquals(40, text.elementAlpha)
        activity.onBackPressed()
        settle()
        assertEquals(100, text.elementAlpha)
        select(activity, text)
        val letter = text.latterSpacing
        val line = text.lineSpacing
        tool(activity, 7)
        slide(activity.editPanel!!.binding.opacitySeekBar, 14)
        slide(activity.editPanel!!.binding.radiusSeekBar, 30)
        assertNotEquals(letter, text.latterSpacing)
        assertEquals(40f, text.lineSpacing, 0.01f)
        activity.onBackPressed()
        settle()
        assertEquals(letter, text.latterSpacing, 0.001f)
        assertEquals(line, text.lineSpacing, 0.001f)
    }

    @Test
    fun alignmentCyclesAndTextCaseChangesTheTextUntilCancel() {
        val activity = openTemplate("case_poster")
        val text = text(activity)
        select(activity, text)
        val gravities = (1..3).map { tool(activity, 8); text.gravityIndex }
        assertEquals(listOf(2, 0, 1), gravities)
        tool(activity, 9)
        val panel = activity.editPanel!!
        click(panel.binding.contentList, panel.contentItems.indexOfFirst { it.id == 23 })
        assertEquals("HELLO", text.text)
        assertEquals(TextCaseType.UPPER_CASE, text.textCaseIndex)
        activity.onBackPressed()
        settle()
        assertEquals("Hello", text.text)
        assertEquals(TextCaseType.DEFAULT, text.textCaseIndex)
    }

    @Test
    fun orderMovesTheLayerAndCancelPutsItBack() {
        val activity = openTemplate("order_poster")
        val text = text(activity)
        val group = activity.binding.editParentLayer
        val start = group.indexOfChild(text)
        select(activity, text)
        tool(activity, 10)
        val panel = activity.editPanel!!
        click(panel.binding.contentList, panel.contentItems.indexOfFirst { it.id == 102 })
        assertEquals(start - 1, group.indexOfChild(text))
        activity.onBackPressed()
        settle()
        assertEquals(start, group.indexOfChild(text))
    }

    @Test
    fun flipDuplicateAndDeleteAGraphic() {
        val activity = openTemplate("layer_poster")
        val sticker = stickers(activity).first() as StickerView
        select(activity, sticker)
        tool(activity, 13)
        tool(activity, 14)
        assertEquals(1, sticker.flipX)
        assertEquals(1, sticker.flipY)
        assertTrue(activity.dataList.first { it.id == 13 }.flipEnabled)
        tool(activity, 3)
        assertEquals(3, stickers(activity).size)
        select(activity, stickers(activity).last())
        tool(activity, 2)
        assertEquals(2, stickers(activity).size)
        assertEquals(-1, AppConstants.selectedIndex)
    }
}
