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
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.PreferenceStore
import app.editing.gestures.BackgroundImageView
import app.editing.gestures.MaskImageView
import app.editing.gestures.StickerView
import android.view.inputmethod.EditorInfo
import com.talrivo.colorpicker.hsl.HSLColorPickerSeekBar
import com.talrivo.R
import com.talrivo.activities.Browse
import com.talrivo.activities.PlusActivity
import com.talrivo.pojos.Data
import com.talrivo.pojos.ElementType
import com.talrivo.viewModel.StubServer
import events.EventManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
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

/** The colour, tint, corner radius, filter and background tools on the layers of an opened template. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ColourToolsTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        EventManager.init(app)
        PreferenceStore(app).setString(AppConstants.STRING_APP_LANGUAGE, "en")
        AppConstants.serverTimeOffset = -1000L
        AppConstants.lastClickTime = -1000L
        AppConstants.mLastClickTime = -1000L
    }

    /** A template with a colour background, a graphic (id 1) and a photo (id 2) side by side. */
    private fun openTemplate(name: String, frame: String = ""): EditActivity {
        val dir = File(FileUtils.getContentDir(app), name).apply { mkdirs() }
        for ((file, colour) in listOf("star.png" to Color.RED, "photo.png" to Color.rgb(40, 120, 200))) {
            val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
            File(dir, file).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        File(dir, "$name.json").writeText(
            """{"projectId":9002,"projectName":"$name","w":1080,"h":1350,"hexColors":["#123456"],
               "data":[{"t":"bg","bgc":"FFEEDD"},
                       {"t":"stk","img":"star.png","x":100.0,"y":300.0,"w":300.0,"h":300.0,"viewAlpha":1.0},
                       {"t":"img","img":"photo.png","x":600.0,"y":300.0,"w":300.0,"h":300.0,"viewAlpha":1.0}$frame]}"""
        )
        val intent = Intent(app, EditActivity::class.java).putExtra("content_data", Data().apply { this.name = name; id = 9002 })
        return Robolectric.buildActivity(EditActivity::class.java, intent.putExtra("previewPath", "")).setup().get().also { settle() }
    }

    private fun settle() = repeat(6) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        Thread.sleep(20)
    }

    private fun layer(activity: EditActivity, id: Int) = activity.binding.editParentLayer.findViewById<StickerView>(id)

    private fun tap(activity: EditActivity, view: View) {
        val location = IntArray(2).also { view.getLocationOnScreen(it) }
        val x = location[0] + view.width / 2f
        val y = location[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        settle()
    }

    /** Taps the tool [id] in the editor's bottom row. */
    private fun tool(activity: EditActivity, id: Int) {
        val position = activity.dataList.indexOfFirst { it.id == id }
        activity.binding.recyclerViewParentPanel.scrollToPosition(position)
        Browse.tap(activity.binding.recyclerViewParentPanel, position)
        settle()
    }

    /** A drag of [bar] to [progress], as the seek bar reports it. */
    private fun drag(bar: SeekBar, progress: Int) {
        val listener = shadowOf(bar).onSeekBarChangeListener
        listener.onStartTrackingTouch(bar)
        bar.progress = progress
        listener.onProgressChanged(bar, progress, true)
        listener.onStopTrackingTouch(bar)
    }

    private fun tapColour(activity: EditActivity, hex: String) {
        val panel = activity.editPanel!!
        val position = panel.colorItems.indexOfFirst { it.colorHexString == hex }
        panel.binding.recyclerViewColors.scrollToPosition(position)
        Browse.tap(panel.binding.recyclerViewColors, position)
        settle()
    }

    @Test
    fun colourFromThePaletteOrTheTemplateRecoloursTheGraphicAndBackRevertsIt() {
        val activity = openTemplate("colour_poster")
        val star = layer(activity, 1)
        tap(activity, star)
        assertEquals(ElementType.STICKER, AppConstants.selectedElementType)
        tool(activity, 5)
        assertEquals("#123456", activity.editPanel!!.colorItems[1].colorHexString)
        tapColour(activity, "#F44336")
        assertEquals("#F44336", star.colorStringName)
        tapColour(activity, "#123456")
        assertEquals("#123456", star.colorStringName)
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
        panel.binding.tabLayout.getTabAt(1)!!.select()
        Browse.tap(panel.binding.recyclerViewColors, 0)
        assertEquals(View.VISIBLE, activity.binding.layoutTextEditor.visibility)
        activity.binding.editTextColor.setText("FF8800")
        activity.binding.editTextColor.onEditorAction(EditorInfo.IME_ACTION_DONE)
        settle()
        assertEquals("#FF8800", star.colorStringName)
        panel.binding.tabLayout.getTabAt(2)!!.select()
        assertEquals(View.VISIBLE, panel.binding.layoutMultiColors.visibility)
        val hue = panel.binding.layoutMultiColors.getChildAt(0) as HSLColorPickerSeekBar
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
        drag(activity.editPanel!!.binding.opacitySeekBar, 80)
        assertEquals("#2196F3", star.tintColorName)
        assertEquals(0.8f, star.tintAlpha, 0.001f)
        activity.onBackPressed()
        assertEquals("", star.tintColorName)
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
        assertEquals(Color.TRANSPARENT, photo.mBitmap.getPixel(0, 0))
        activity.onBackPressed()
        assertEquals(0, photo.mCurrentRadius)
        assertEquals(Color.alpha(photo.mBitmap.getPixel(0, 0)), 255)
    }

    @Test
    fun freeFilterFromTheServerIsDownloadedAndAppliedBackRevertsItAPaidOneAsksForPlus() {
        StubServer.server
        val activity = openTemplate("filter_poster")
        val photo = layer(activity, 2)
        tap(activity, photo)
        tool(activity, 12)
        val panel = activity.editPanel!!
        Browse.runUntil("filter categories") { panel.binding.tabLayout.tabCount == 2 }
        assertEquals("Warm", panel.binding.tabLayout.getTabAt(0)!!.text)
        Browse.runUntil("filters") { panel.contentItems.any { it.name == "Sunset" } }
        Browse.tap(panel.binding.contentList, panel.contentItems.indexOfFirst { it.name == "Amber" })
        assertEquals(PlusActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        settle()
        Browse.tap(panel.binding.contentList, panel.contentItems.indexOfFirst { it.name == "Sunset" })
        Browse.runUntil("filter applied") { photo.filterName == "Sunset" }
        assertEquals(true, FileUtils.hasFilterFile(activity, "Sunset"))
        assertNotSame(photo.bitmap, photo.mFilteredBitmap)
        activity.onBackPressed()
        settle()
        assertEquals("", photo.filterName)
        assertSame(photo.bitmap, photo.mFilteredBitmap)
    }

    @Test
    fun photoFrameFilterIsReappliedOnOpenAndFilterAndTintChangeAndRevert() {
        StubServer.server
        val lut = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        File(FileUtils.getFiltersDir(app), "Sunset.png").outputStream().use { lut.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activity = openTemplate("frame_poster", """,{"t":"msk","img":"star.png","picture":"photo.png","filterName":"Sunset",
            "x":300.0,"y":800.0,"w":400.0,"h":400.0,"viewAlpha":1.0}""")
        val frame = activity.binding.editParentLayer.findViewById<MaskImageView>(3)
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
        Browse.runUntil("filter reverted") { frame.filterName == "Sunset" }
        tap(activity, frame)
        tool(activity, 20)
        tapColour(activity, "#2196F3")
        assertEquals(Color.parseColor("#2196F3"), frame.tintColor)
        activity.onBackPressed()
        assertEquals("", frame.tintColorName)
        assertEquals(0, frame.tintColor)
    }

    @Test
    fun backgroundTakesAColourOrAGradientAndResetBringsBackTheTemplatesOwn() {
        val activity = openTemplate("bg_poster")
        tool(activity, 0)
        val background = layer(activity, 0) as BackgroundImageView
        assertEquals(ElementType.BACKGROUND, AppConstants.selectedElementType)
        tool(activity, 5)
        tapColour(activity, "#4CAF50")
        assertEquals(Color.parseColor("#4CAF50"), background.bgColor)
        activity.editPanel!!.binding.tabLayout.getTabAt(3)!!.select()
        Browse.tap(activity.editPanel!!.binding.recyclerViewColors, 0)
        assertEquals("gradient_1", background.gradientResourceName)
        assertEquals(true, background.gradientEnabled)
        tool(activity, 19)
        assertEquals(false, background.gradientEnabled)
        assertEquals("#FFEEDD", background.colorStringName)
        assertEquals(Color.parseColor("#FFEEDD"), background.bgColor)
    }
}
