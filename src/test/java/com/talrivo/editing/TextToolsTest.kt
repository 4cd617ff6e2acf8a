/*
 * Robolectric tests for the editor's text and layer tools. Each test opens a template with a
 * background, two graphics and one text through Editor.open, and selects a layer by tapping it. It
 * presses tool row items by id and checks the layer's properties after each change. Most tests
 * then press back and check that the old values return. The font tests first wait for StubServer
 * to deliver the font categories and lists.
 */
package com.talrivo.editing

import android.graphics.Color
import android.view.View
import app.asset.AppConstants
import app.asset.FileUtils
import app.editing.gestures.BackgroundImageView
import app.editing.gestures.StickerView
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.editing.Editor.click
import com.talrivo.editing.Editor.drag
import com.talrivo.editing.Editor.layers
import com.talrivo.editing.Editor.open
import com.talrivo.editing.Editor.reset
import com.talrivo.editing.Editor.settle
import com.talrivo.editing.Editor.tap
import com.talrivo.editing.Editor.tool
import com.talrivo.editing.views.textview.TextArtView
import com.talrivo.editing.views.textview.TextCaseType
import com.talrivo.viewModel.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The text and layer tools of the editor's tool row, each on a layer of an opened template, and cancel (back). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class TextToolsTest {
    @Before
    fun setUp() = reset()

    /** A background, two graphics and a text. */
    private fun openTemplate(name: String) = open(name,
        """{"projectId":9001,"projectName":"$name","w":1080,"h":1350,"isBlankCanvas":0,"fileType":"png",
           "data":[{"t":"bg","bgc":"FFEEDD"},
                   {"t":"stk","img":"star.png","x":100.0,"y":100.0,"w":200.0,"h":200.0,"viewAlpha":1.0},
                   {"t":"stk","img":"star.png","x":700.0,"y":100.0,"w":200.0,"h":200.0,"viewAlpha":1.0},
                   {"t":"tx","txt":"Hello","fs":96.0,"clr":"#222222","x":140.0,"y":600.0,"w":800.0,"h":150.0,
                    "aln":"1","viewAlpha":1.0}]}""", "star.png" to Color.RED)

    /** Taps [view]: the layer gets selected. */
    private fun select(activity: EditActivity, view: View) {
        tap(activity, view)
        // Checking the id against selectedIndex shows that a tap selects exactly this layer.
        assertEquals(view.id, AppConstants.selectedIndex)
    }

    private fun text(activity: EditActivity) = layers(activity).filterIsInstance<TextArtView>().single()

    /**
     * Leaves out the background, which the type check would otherwise count among the graphics.
     */
    private fun stickers(activity: EditActivity) = layers(activity).filter { it is StickerView && it !is BackgroundImageView }

    /** Opens a template, selects its text and opens the font panel on the server's categories. */
    private fun openFontPanel(name: String): EditActivity {
        StubServer.server
        val activity = openTemplate(name)
        select(activity, text(activity))
        tool(activity, 4)
        // Three tabs mean the server's font categories have arrived.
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
        // the font items are as high as their previews, so the whole canvas stays between the toolbar and the panel
        val top = { v: View -> IntArray(2).also { v.getLocationOnScreen(it) }[1] }
        // In screen y, the canvas wrapper must lie wholly below the toolbar's bottom and wholly
        // above the panel's top.
        with(activity.binding) { assertTrue(top(editParentWrapper) >= top(myToolbar) + myToolbar.height && top(editParentWrapper) + editParentWrapper.height <= top(mainPanel)) }
        click(panel.binding.fontRecyclerView, 1)
        // Position 1 is DejaVu Sans Bold, which the panel downloads into the fonts folder as
        // <name>.ttf before applying it.
        StubServer.idleUntil { text.fontName == "DejaVu Sans Bold" }
        assertTrue(File(FileUtils.getFontsDir(activity), "DejaVu Sans Bold.ttf").exists())
        assertEquals("DejaVu Sans Bold", text.fontData!!.name)
        activity.onBackPressed()
        settle()
        // The template text had no font, so back returns a null fontData and an empty name.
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
        // Clicks the first paid item (free == 0); indexOfFirst gives -1 if none exists.
        click(panel.binding.fontRecyclerView, panel.fontItems2.indexOfFirst { it.free == 0 })
        val started = shadowOf(activity).nextStartedActivity.component!!.className
        // Either upgrade screen passes the check, and the font stays unchanged.
        assertTrue(started == PlusActivity::class.java.name || started == SaleActivity::class.java.name)
        assertEquals("", text.fontName)
    }

    @Test
    fun opacityAndSpacingFollowTheBarsAndCancelRestoresThem() {
        val activity = openTemplate("opacity_poster")
        val text = text(activity)
        select(activity, text)
        tool(activity, 6)
        drag(activity.editPanel!!.binding.opacitySeekBar, 40)
        assertEquals(40, text.elementAlpha)
        activity.onBackPressed()
        settle()
        // Back restores the full alpha of 100 that the template's viewAlpha 1.0 gave.
        assertEquals(100, text.elementAlpha)
        select(activity, text)
        val letter = text.latterSpacing
        val line = text.lineSpacing
        tool(activity, 7)
        // the letter bar stands at 8, the position that gives the text's spacing 0 (it is (progress - 8) / 20)
        assertEquals(8, activity.editPanel!!.binding.opacitySeekBar.progress)
        // By the rule above, moving the letter bar to 14 gives (14 - 8) / 20 = 0.3.
        drag(activity.editPanel!!.binding.opacitySeekBar, 14)
        drag(activity.editPanel!!.binding.radiusSeekBar, 30)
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
        // Each press moves the gravity one step in a cycle of three, starting from the template's
        // aln 1: 1 to 2, then 0, then 1.
        val gravities = (1..3).map { tool(activity, 8); text.gravityIndex }
        assertEquals(listOf(2, 0, 1), gravities)
        tool(activity, 9)
        val panel = activity.editPanel!!
        // The content item with id 23 upper-cases the text; back restores both the text and the
        // case setting.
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
        // Item 102 moves the text one place down in child order, so it is drawn one layer earlier.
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
        // Tools 13 and 14 set flipX and flipY to 1, and tool 13's row item then reports
        // flipEnabled.
        assertEquals(1, sticker.flipX)
        assertEquals(1, sticker.flipY)
        assertTrue(activity.dataList.first { it.id == 13 }.flipEnabled)
        tool(activity, 3)
        // Tool 3 adds a third graphic.
        assertEquals(3, stickers(activity).size)
        select(activity, stickers(activity).last())
        // Tool 2 removes the selected copy and clears the selection to -1.
        tool(activity, 2)
        assertEquals(2, stickers(activity).size)
        assertEquals(-1, AppConstants.selectedIndex)
    }
}
