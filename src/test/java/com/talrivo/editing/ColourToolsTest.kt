/*
 * Opens a generated template in the editor and drives its colour, tint, corner radius, filter and
 * background tools through their panels. Each layer's state is read back after every step. Most
 * scenarios follow one order: tap a layer so it becomes the selection, open a tool by id from the
 * tool row, act on the panel, then press back or reset and check that the layer returns to what
 * the template gave it. Waits go through settle or Browse.runUntil, and the filter scenarios bring
 * up StubServer first.
 */
package com.talrivo.editing

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.inputmethod.EditorInfo
import app.asset.AppConstants
import app.asset.FileUtils
import app.editing.gestures.BackgroundImageView
import app.editing.gestures.MaskImageView
import app.editing.gestures.StickerView
import com.talrivo.colorpicker.hsl.HSLColorPickerSeekBar
import com.talrivo.R
import com.talrivo.activities.Browse
import com.talrivo.activities.PlusActivity
import com.talrivo.editing.Editor.click
import com.talrivo.editing.Editor.drag
import com.talrivo.editing.Editor.open
import com.talrivo.editing.Editor.reset
import com.talrivo.editing.Editor.settle
import com.talrivo.editing.Editor.tap
import com.talrivo.editing.Editor.tool
import com.talrivo.pojos.ElementType
import com.talrivo.viewModel.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The colour, tint, corner radius, filter and background tools on the layers of an opened template. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ColourToolsTest {
    /**
     * Runs before every scenario so a tap is not lost to a click time left by the previous test.
     */
    @Before
    fun setUp() = reset()

    /** A template with a colour background, a graphic (id 1) and a photo (id 2) side by side. */
    private fun openTemplate(name: String, frame: String = "") = open(name,
        """{"projectId":9001,"projectName":"$name","w":1080,"h":1350,"hexColors":["#123456"],
           "data":[{"t":"bg","bgc":"FFEEDD"},
                   {"t":"stk","img":"star.png","x":100.0,"y":300.0,"w":300.0,"h":300.0,"viewAlpha":1.0},
                   {"t":"img","img":"photo.png","x":600.0,"y":300.0,"w":300.0,"h":300.0,"viewAlpha":1.0}$frame]}""",
        "star.png" to Color.RED, "photo.png" to Color.rgb(40, 120, 200))

    /**
     * Layer views carry ids in the order of the template's data array: the background is 0, the
     * graphic 1, the photo 2, and any frame layers follow as 3 and 4.
     */
    private fun layer(activity: EditActivity, id: Int) = activity.binding.editParentLayer.findViewById<StickerView>(id)

    /**
     * Finds the swatch by its hex string, not by position, so the palette order does not matter.
     * The panel must already be open, since editPanel is read with !!.
     */
    private fun tapColour(activity: EditActivity, hex: String) =
        click(activity.editPanel!!.binding.recyclerViewColors, activity.editPanel!!.colorItems.indexOfFirst { it.colorHexString == hex })

    @Test
    fun colourFromThePaletteOrTheTemplateRecoloursTheGraphicAndBackRevertsIt() {
        val activity = openTemplate("colour_poster")
        val star = layer(activity, 1)
        tap(activity, star)
        assertEquals(ElementType.STICKER, AppConstants.selectedElementType)
        tool(activity, 5)
        // Item 1 is the template's own hexColors entry, so template colours are listed next to the
        // palette.
        assertEquals("#123456", activity.editPanel!!.colorItems[1].colorHexString)
        tapColour(activity, "#F44336")
        assertEquals("#F44336", star.colorStringName)
        tapColour(activity, "#123456")
        assertEquals("#123456", star.colorStringName)
        // Back from the panel drops both choices and returns to the empty colour name the graphic
        // opened with.
        activity.onBackPressed()
        assertEquals("", star.colorStringName)
    }

    @Test
    fun hexCodeCustomHslBarsAndThePickerRecolourTheGraphic() {
        val activity = openTemplate("hex_poster")
        val star = layer(activity, 1)
        tap(activity, star)
        tool(activity, 5)
        val panel = activity.editPanel!!
        // Tab 1's first item opens the hex entry field, which is checked by layoutTextEditor
        // becoming visible.
        panel.binding.tabLayout.getTabAt(1)!!.select()
        Browse.tap(panel.binding.recyclerViewColors, 0)
        assertEquals(View.VISIBLE, activity.binding.layoutTextEditor.visibility)
        // The code is typed without a '#', and the stored name gets one.
        activity.binding.editTextColor.setText("FF8800")
        activity.binding.editTextColor.onEditorAction(EditorInfo.IME_ACTION_DONE)
        settle()
        assertEquals("#FF8800", star.colorStringName)
        panel.binding.tabLayout.getTabAt(2)!!.select()
        assertEquals(View.VISIBLE, panel.binding.layoutMultiColors.visibility)
        val hue = panel.binding.layoutMultiColors.getChildAt(0) as HSLColorPickerSeekBar
        // Only the hue bar moves. The result #00FF00 is HSL (120, 100, 50), so the other bars
        // stood at full saturation and half lightness.
        hue.progress = 120
        hue.onStopTrackingTouch(hue)
        settle()
        assertEquals("#00FF00", star.colorStringName)
        panel.binding.tabLayout.getTabAt(0)!!.select()
        Browse.tap(panel.binding.recyclerViewColors, 0)
        assertEquals(View.VISIBLE, activity.binding.colorPickerView.visibility)
        settle()
        activity.binding.colorPickerView.selectByHsvColor(Color.BLUE)
        activity.findViewById<View>(R.id.colorPickerDone).performClick()
        // The picker stores an eight-digit ARGB string, compared in upper case so its letter case
        // does not matter.
        assertEquals("#FF0000FF", star.colorStringName.uppercase())
        assertEquals(View.GONE, activity.binding.colorPickerView.visibility)
    }

    @Test
    fun tintTakesAColourAndAStrengthAndBackRevertsIt() {
        val activity = openTemplate("tint_poster")
        val star = layer(activity, 1)
        tap(activity, star)
        tool(activity, 20)
        tapColour(activity, "#2196F3")
        // Progress 80 is read back as alpha 0.8, so the bar's value is divided by 100.
        drag(activity.editPanel!!.binding.opacitySeekBar, 80)
        assertEquals("#2196F3", star.tintColorName)
        assertEquals(0.8f, star.tintAlpha, 0.001f)
        activity.onBackPressed()
        assertEquals("", star.tintColorName)
        // Back restores an alpha of 0.5 and an empty tint name, not 0.
        assertEquals(0.5f, star.tintAlpha, 0.001f)
    }

    @Test
    fun cornerRadiusRoundsThePhotoAndBackRevertsIt() {
        val activity = openTemplate("radius_poster")
        val photo = layer(activity, 2)
        tap(activity, photo)
        assertEquals(ElementType.STICKER_PHOTO, AppConstants.selectedElementType)
        tool(activity, 26)
        drag(activity.editPanel!!.binding.radiusSeekBar, 40)
        assertEquals(40, photo.mCurrentRadius)
        // At radius 40 the photo's corner pixel is cut away to transparent. After back, the same
        // pixel is fully opaque again.
        assertEquals(Color.TRANSPARENT, photo.mBitmap.getPixel(0, 0))
        activity.onBackPressed()
        assertEquals(0, photo.mCurrentRadius)
        assertEquals(Color.alpha(photo.mBitmap.getPixel(0, 0)), 255)
    }

    @Test
    fun freeFilterFromTheServerIsDownloadedAndAppliedBackRevertsItAPaidOneAsksForPlus() {
        // Evaluated only so the stub server is in place before the panel asks for filter
        // categories and filters.
        StubServer.server
        val activity = openTemplate("filter_poster")
        val photo = layer(activity, 2)
        tap(activity, photo)
        tool(activity, 12)
        val panel = activity.editPanel!!
        Browse.runUntil("filter categories") { panel.binding.tabLayout.tabCount == 2 }
        assertEquals("Warm", panel.binding.tabLayout.getTabAt(0)!!.text)
        Browse.runUntil("filters") { panel.contentItems.any { it.name == "Sunset" } }
        // Amber is tapped first and starts PlusActivity instead of being applied.
        Browse.tap(panel.binding.contentList, panel.contentItems.indexOfFirst { it.name == "Amber" })
        assertEquals(PlusActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        settle()
        Browse.tap(panel.binding.contentList, panel.contentItems.indexOfFirst { it.name == "Sunset" })
        Browse.runUntil("filter applied") { photo.filterName == "Sunset" }
        assertEquals(true, FileUtils.hasFilterFile(activity, "Sunset"))
        // A filtered photo draws a separate bitmap. After back, mFilteredBitmap is the original
        // bitmap object again.
        assertNotSame(photo.bitmap, photo.mFilteredBitmap)
        activity.onBackPressed()
        settle()
        assertEquals("", photo.filterName)
        assertSame(photo.bitmap, photo.mFilteredBitmap)
    }

    /** The filter "Sunset" as an earlier download left it in the filters folder. */
    private fun downloadedSunsetFilter() {
        StubServer.server
        // The file's name, Sunset.png in the filters folder, matches the filterName the frame
        // layer below opens with.
        val lut = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        File(FileUtils.getFiltersDir(RuntimeEnvironment.getApplication()), "Sunset.png").outputStream().use { lut.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun photoFrameFilterIsReappliedOnOpenAndFilterAndTintChangeAndRevert() {
        downloadedSunsetFilter()
        // Two frame layers get ids 3 and 4. Only the first carries filterName Sunset, and the
        // second is the drop target further down.
        val activity = openTemplate("frame_poster", """,{"t":"msk","img":"star.png","picture":"photo.png","filterName":"Sunset",
            "x":300.0,"y":800.0,"w":400.0,"h":400.0,"viewAlpha":1.0},{"t":"msk","img":"star.png","picture":"photo.png",
            "x":750.0,"y":800.0,"w":300.0,"h":300.0,"viewAlpha":1.0}""")
        val frame = activity.binding.editParentLayer.findViewById<MaskImageView>(3)
        // The stored filter is applied in the background on open, and filterFile being set marks
        // that as done.
        Browse.runUntil("filter on open") { frame.filterFile != null }
        assertEquals("Sunset", frame.filterName)
        tap(activity, frame)
        assertEquals(ElementType.MASK, AppConstants.selectedElementType)
        tool(activity, 12)
        val panel = activity.editPanel!!
        Browse.runUntil("filters") { panel.contentItems.any { it.name == "Sunset" } }
        panel.binding.tabLayout.getTabAt(1)!!.select()
        Browse.runUntil("cool filters") { panel.contentItems.any { it.name == "Ocean" } }
        Browse.tap(panel.binding.contentList, panel.contentItems.indexOfFirst { it.name == "Ocean" })
        Browse.runUntil("filter applied") { frame.filterName == "Ocean" }
        activity.onBackPressed()
        // Back restores the filter the frame opened with, Sunset, not an unfiltered photo.
        Browse.runUntil("filter reverted") { frame.filterName == "Sunset" }
        tap(activity, frame)
        tool(activity, 20)
        tapColour(activity, "#2196F3")
        assertEquals(Color.parseColor("#2196F3"), frame.tintColor)
        activity.onBackPressed()
        assertEquals("", frame.tintColorName)
        // The tint int is cleared to 0 along with its name.
        assertEquals(0, frame.tintColor)
        // photos swapped between frames with the tint panel open keep the tint panel's tools
        tap(activity, frame)
        tool(activity, 20)
        val other = activity.binding.editParentLayer.findViewById<MaskImageView>(4)
        // Entered and then dropped on frame 4, with frame 3 as the drag's local state, as a drag
        // of frame 3's photo would report.
        for (action in listOf(android.view.DragEvent.ACTION_DRAG_ENTERED, android.view.DragEvent.ACTION_DROP)) {
            other.dispatchDragEvent(org.robolectric.shadows.DragEventBuilder.newBuilder().setAction(action).setLocalState(frame).build())
        }
        settle()
        assertEquals(0, activity.editPanel!!.binding.tabLayout.tabCount)
    }

    @Test
    fun frameFilterReappliedOnOpenKeepsThePhotoFittedToItsFrame() {
        downloadedSunsetFilter()
        val activity = openTemplate("fitted_frame_poster", """,{"t":"msk","img":"star.png","picture":"photo.png","filterName":"Sunset",
            "x":300.0,"y":800.0,"w":400.0,"h":400.0,"viewAlpha":1.0}""")
        val frame = activity.binding.editParentLayer.findViewById<MaskImageView>(3)
        Browse.runUntil("filter on open") { frame.filterFile != null }
        settle()
        // the 40px photo covers its square frame, as before the filter, not shown at its own pixel size
        assertEquals(frame.width / 40f, frame.currentScale, 0.01f)
    }

    @Test
    fun backgroundTakesAColourOrAGradientAndResetBringsBackTheTemplatesOwn() {
        val activity = openTemplate("bg_poster")
        // Tool 0 selects the background layer, as the element type check below confirms.
        tool(activity, 0)
        val background = layer(activity, 0) as BackgroundImageView
        assertEquals(ElementType.BACKGROUND, AppConstants.selectedElementType)
        tool(activity, 5)
        tapColour(activity, "#4CAF50")
        assertEquals(Color.parseColor("#4CAF50"), background.bgColor)
        activity.editPanel!!.binding.tabLayout.getTabAt(3)!!.select()
        Browse.tap(activity.editPanel!!.binding.recyclerViewColors, 0)
        // Tab 3's first item is gradient_1, and choosing it turns the gradient on.
        assertEquals("gradient_1", background.gradientResourceName)
        assertEquals(true, background.gradientEnabled)
        tool(activity, 19)
        assertEquals(false, background.gradientEnabled)
        // Tool 19 turns the gradient off and restores the template's bgc FFEEDD, stored with a
        // '#'.
        assertEquals("#FFEEDD", background.colorStringName)
        assertEquals(Color.parseColor("#FFEEDD"), background.bgColor)
    }

    @Test
    fun backgroundTextureIsForPlusUsersOthersSeeTheTutorial() {
        val activity = openTemplate("texture_poster")
        tool(activity, 0)
        val background = layer(activity, 0) as BackgroundImageView
        tool(activity, 5)
        val tabs = activity.editPanel!!.binding.tabLayout
        // The texture tab is found by its id 5, not by position.
        val texture = (0 until tabs.tabCount).first { tabs.getTabAt(it)!!.id == 5 }
        tabs.getTabAt(texture)!!.select()
        settle()
        val tutorial = ShadowDialog.getLatestDialog()
        // Without the premium flag, selecting the tab shows a tutorial dialog with an upgrade
        // button. Dismissing it returns the selection to tab 0.
        assertTrue(tutorial.isShowing)
        assertNotNull(tutorial.findViewById<View>(R.id.btnUpgrade))
        tutorial.dismiss()
        settle()
        assertEquals(0, tabs.selectedTabPosition)
        val store = com.talrivo.MyApplication.instance.storeUserData
        // Set in the shared store and cleared in finally, so later tests do not run as a premium
        // user.
        store.setBoolean(AppConstants.IS_PREMIUM_PURCHASED, true)
        try {
            AppConstants.serverTimeOffset = -1000L
            tabs.getTabAt(texture)!!.select()
            settle()
            assertEquals("texture_2", activity.editPanel!!.colorItems[1].gradientResourceName)
            Browse.tap(activity.editPanel!!.binding.recyclerViewColors, 1)
            assertEquals(texture, tabs.selectedTabPosition)
            assertEquals(true, background.isImageAdd)
            // After texture_2 is applied, the background draws the texture's bitmap, sampled at
            // pixel (16, 16).
            assertEquals(Color.parseColor("#1565C0"), background.bitmap.getPixel(16, 16))
            tool(activity, 19)
            assertEquals(false, background.isImageAdd)
            assertEquals(Color.parseColor("#FFEEDD"), background.bgColor)
        } finally {
            store.setBoolean(AppConstants.IS_PREMIUM_PURCHASED, false)
        }
    }
}
