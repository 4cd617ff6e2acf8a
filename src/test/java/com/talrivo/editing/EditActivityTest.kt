/*
 * Drives the editor screen at a fixed 360×640dp xxhdpi configuration. It opens templates written
 * to the content folder, selects layers by touch, adds text through the text entry screen, saves,
 * reopens saved projects and leaves with unsaved changes. The Editor object holds the steps these
 * and the colour tool tests share: reset before each test, open to write a template and start
 * EditActivity, settle to advance the main looper, and tap, click, tool and drag to imitate input.
 * The blank canvas scenarios start from MainActivity with the stub server and store installed.
 */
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
import org.robolectric.RuntimeEnvironment
import app.asset.AppConstants
import app.asset.FileUtils
import app.editing.gestures.BackgroundImageView
import app.editing.gestures.StickerView
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.activities.Browse
import com.talrivo.activities.PlusActivity
import com.talrivo.viewModel.StubServer
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertNull
import com.talrivo.activities.SaveTemplateActivity
import com.talrivo.editing.Editor.centreOf
import com.talrivo.editing.Editor.layers
import com.talrivo.editing.Editor.open
import com.talrivo.editing.Editor.reset
import com.talrivo.editing.Editor.settle
import com.talrivo.editing.Editor.tap
import com.talrivo.editing.views.textview.TextArtView
import com.talrivo.pojos.Data
import com.talrivo.pojos.ElementType
import events.EventManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class EditActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = reset()

    /** A template with a background, a graphic and a text. */
    private fun openTemplate(name: String) = open(name,
        """{"projectId":9001,"projectName":"$name","w":1080,"h":1350,"isBlankCanvas":0,"fileType":"png",
           "data":[{"t":"bg","bgc":"FFEEDD"},
                   {"t":"stk","img":"star.png","x":100.0,"y":100.0,"w":200.0,"h":200.0,"agl":30.0,"viewAlpha":1.0},
                   {"t":"tx","txt":"Hello","font":"Sans","fs":96.0,"clr":"#222222","x":140.0,"y":600.0,"w":800.0,"h":150.0,
                    "aln":"1","viewAlpha":1.0}]}""", "star.png" to Color.RED)

    @Test
    fun templateOpensWithItsLayersInPlace() {
        val activity = openTemplate("test_poster")
        val views = layers(activity)
        assertTrue(views[0] is BackgroundImageView)
        val sticker = views.filterIsInstance<StickerView>().first { it !is BackgroundImageView }
        val text = views.filterIsInstance<TextArtView>().single()
        assertEquals("Hello", text.text)
        // Template coordinates are scaled by the canvas width over the template's 1080, so the
        // sticker's x 100 lands at 100·scale view pixels.
        val scale = activity.canvasWidth / 1080f
        assertEquals(100 * scale, sticker.x, 2f)
        assertEquals(30f, sticker.rotation, 0.01f)
        assertEquals(Color.parseColor("#222222"), text.getTextColor())
        assertEquals(View.VISIBLE, text.visibility)
    }

    private fun openMain(): MainActivity {
        StubServer.server
        StubServer.installPlayStore()
        // visible() attaches the window, so isShown checks on its views can pass.
        return Robolectric.buildActivity(MainActivity::class.java).setup().visible().get().also { settle() }
    }

    @Test
    fun blankCanvasOpensAtItsRatio() {
        val main = openMain()
        // Each chip is paired with the width/height ratio its canvas should have: 1, 0.8 and about
        // 1.78.
        for ((chip, ratio) in listOf(R.id.txt11 to 1f, R.id.txt45 to 4f / 5f, R.id.txt169 to 16f / 9f)) {
            main.findViewById<View>(R.id.imgBlankCanvas).performClick()
            settle()
            val sheet = ShadowDialog.getLatestDialog()
            (sheet.findViewById(chip) ?: main.findViewById<View>(chip).also { assertTrue(it.isShown) }).performClick()
            sheet.dismiss()
            // The chip's click started the editor, and that intent is opened here directly.
            val activity = open(shadowOf(main).nextStartedActivity)
            val wrapper = activity.binding.editParentWrapper
            assertEquals(ratio, wrapper.width.toFloat() / wrapper.height, 0.02f)
            assertEquals(1, activity.templateData!!.isBlankCanvas())
            assertEquals(1, activity.editMode)
        }
    }

    @Test
    fun blankCanvasButtonShowsTheFeaturesAndPastTwoSavesTheUpgrade() {
        val main = openMain()
        main.findViewById<View>(R.id.imgBlankCanvas).performClick()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.clSeeMore).isShown)
        ShadowDialog.getLatestDialog().dismiss()
        settle()
        // The value 2 comes first, then the key. With two saves recorded, the next chip must not
        // start the editor.
        main.storeUserData.putInt(2, "BLANK_CANVAS_SAVE_COUNT")
        main.findViewById<View>(R.id.txt45).performClick()
        assertNull(shadowOf(main).nextStartedActivity)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layoutBlankCanvas).performClick()
        // The dialog's blank canvas row leads to PlusActivity instead.
        assertEquals(PlusActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun tapSelectsTextAndShowsItsToolsTapOutsideDeselects() {
        val activity = openTemplate("tap_poster")
        val text = layers(activity).filterIsInstance<TextArtView>().single()
        // Screen coordinates, the same space as the events tap sends to the decor view.
        val (x, y) = centreOf(text).let { it[0] to it[1] }
        tap(activity, x, y)
        assertEquals(ElementType.TEXT, AppConstants.selectedElementType)
        assertEquals(text.id, AppConstants.selectedIndex)
        // With text selected the tool row shows this list of ids. After deselecting, it falls back
        // to 0, 3, 2, 1.
        assertEquals(listOf(1, 4, 5, 6, 7, 8, 9, 10, 3, 2), activity.dataList.map { it.id })
        // x 5 lies left of every layer (the sticker starts at template x 100, the text at 140), on
        // the canvas's vertical middle.
        tap(activity, 5f, centreOf(activity.binding.editParentWrapper)[1])
        assertEquals(-1, AppConstants.selectedIndex)
        assertEquals(listOf(0, 3, 2, 1), activity.dataList.map { it.id })
    }

    @Test
    fun enteredTextIsAddedAsALayer() {
        val activity = openTemplate("text_poster")
        val before = layers(activity).filterIsInstance<TextArtView>().size
        val textTool = activity.dataList.indexOfFirst { it.id == 3 }
        // The tool with id 3 starts the text entry screen for a result.
        activity.binding.recyclerViewParentPanel.findViewHolderForAdapterPosition(textTool)!!.itemView.performClick()
        settle()
        val started = shadowOf(activity).nextStartedActivityForResult
        val entry = Robolectric.buildActivity(TextEditActivity::class.java, started.intent).setup().get()
        entry.binding.editText.setText("  Happy day ")
        assertEquals(View.VISIBLE, entry.binding.doneScreenImage.visibility)
        entry.binding.doneScreenImage.performClick()
        // receiveResult hands the entry screen's result code and intent back to the editor, as
        // onActivityResult would receive them.
        shadowOf(activity).receiveResult(started.intent, shadowOf(entry).resultCode, shadowOf(entry).resultIntent)
        settle()
        val texts = layers(activity).filterIsInstance<TextArtView>()
        assertEquals(before + 1, texts.size)
        // The entered text is trimmed before it becomes the layer's text.
        assertEquals("Happy day", texts.last().text)
        assertTrue(AppConstants.hasUnsavedChanges)
    }

    @Test
    fun saveWritesImageAndJsonAndTheProjectReopensWithItsLayersAndSavesOnLeaving() {
        // Puts a font file under the name the text layer uses, so the end of the scenario can
        // check the saved project kept it. The source path is a host system font.
        File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").copyTo(File(FileUtils.getContentDir(app), "save_poster/Sans.ttf"), true)
        val activity = openTemplate("save_poster")
        activity.saveButton.performClick()
        // Up to 20 settle rounds, stopping once the save has started its next activity.
        repeat(20) { if (shadowOf(activity).peekNextStartedActivity() == null) settle() }
        // The saved folder's name starts with the project name and an underscore.
        val saved = FileUtils.getSavedDir(activity).listFiles()!!.first { it.name.startsWith("save_poster_") }
        assertTrue(File(saved, "preview.png").exists())
        assertTrue(File(saved, "${saved.name}.json").exists())
        val afterSave = Robolectric.buildActivity(SaveTemplateActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        settle()
        assertTrue(afterSave.findViewById<View>(R.id.imageViewShare).isShown)
        assertFalse(afterSave.isFinishing)
        // the app bar shows the up arrow and Done, which leaves through the start for the main screen
        val bar = afterSave.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        assertTrue(bar.isShown && bar.navigationIcon != null)
        // action_setting is the Done item. It finishes the screen and starts SplashActivity.
        bar.findViewById<View>(R.id.action_setting).performClick()
        assertTrue(afterSave.isFinishing)
        assertEquals(com.talrivo.activities.SplashActivity::class.java.name, shadowOf(afterSave).nextStartedActivity.component!!.className)
        // Reopens the saved folder the way the projects list does, with the folder path and its
        // preview.
        val reopened = open(
            Intent(app, EditActivity::class.java).putExtra("JSON_FILE", saved.absolutePath)
                .putExtra("KEY_FROM_PROJECTS", true).putExtra("previewPath", File(saved, "preview.png").absolutePath)
        )
        val views = layers(reopened)
        assertTrue(views[0] is BackgroundImageView)
        assertEquals(1, views.count { it is StickerView && it !is BackgroundImageView })
        assertEquals("Hello", views.filterIsInstance<TextArtView>().single().text)
        // edited and left, each button says what it does; saved into its own folder, the project keeps its font
        val buttons = leave(reopened, "Bye")
        assertEquals(listOf("Save changes", "Discard changes", "Cancel"), buttons.map { it.text.toString() })
        buttons[0].performClick()
        // Saving and finishing take posted work, so the loop settles until the editor is
        // finishing.
        repeat(20) { if (!reopened.isFinishing) settle() }
        // The edited text is written into the same folder's JSON, and Sans.ttf there is not empty.
        assertTrue(File(saved, "${saved.name}.json").readText().contains("Bye") && File(saved, "Sans.ttf").length() > 0)
    }

    @Test
    @Config(qualifiers = "fr-w360dp-h640dp-xxhdpi")
    fun leavingAChangedProjectInFrenchShowsEveryLabelWhole() {
        // Written straight under filesDir and opened as a saved project, with no template data in
        // the intent.
        val dir = File(app.filesDir, "fr_poster").apply { mkdirs() }
        File(dir, "fr_poster.json").writeText("""{"projectId":9002,"projectName":"fr_poster","w":1080,"h":1350,"isBlankCanvas":0,
            "fileType":"png","data":[{"t":"bg","bgc":"FFEEDD"},{"t":"tx","txt":"Bonjour","font":"Sans","fs":96.0,"clr":"#222222",
            "x":140.0,"y":600.0,"w":800.0,"h":150.0,"aln":"1","viewAlpha":1.0}]}""")
        val project = open(Intent(app, EditActivity::class.java).putExtra("JSON_FILE", dir.absolutePath).putExtra("KEY_FROM_PROJECTS", true))
        assertEquals(listOf("Enregistrer les modifications", "Abandonner les modifications", "Annuler"),
            leave(project, "Au revoir").map { it.text.toString() })
    }

    /** Edits the project's text to [text] and leaves; the dialog's labels [save, discard, cancel] each show their whole text on one line. */
    private fun leave(project: EditActivity, text: String) = layers(project).filterIsInstance<TextArtView>().single().let {
        it.text = text
        // Without markReady, back finishes the editor without the dialog, as the back scenario
        // below shows for an unedited template.
        AppConstants.markReady()
        project.onBackPressed()
        settle()
        listOf(R.id.textViewYes, R.id.textViewNo, R.id.textViewNeutral).map { project.alertDialog!!.findViewById<android.widget.TextView>(it)!! }
    }.onEach {
        val shown = android.graphics.Rect()
        // A global visible rect as wide as the view means nothing is clipped. One line, plus a
        // desired text width within the content width, means the label is neither wrapped nor cut
        // short.
        assertTrue(it.text.toString(), it.getGlobalVisibleRect(shown) && shown.width() == it.width && it.layout.lineCount == 1 &&
            android.text.Layout.getDesiredWidth(it.text, it.paint) <= it.width - it.totalPaddingLeft - it.totalPaddingRight)
    }

    @Test
    fun aSaveThePicturesFolderCannotTakeSaysSoAndOpensNoResult() {
        val activity = openTemplate("save_poster")
        val pictures = FileUtils.getAppPicturesDir(activity)
        pictures.deleteRecursively()
        // A plain file where the pictures folder should be, so the save cannot write there.
        pictures.writeText("a file where the folder was")
        activity.saveButton.performClick()
        repeat(5) { settle() }
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast())
        // The failed save shows the error toast and starts no result screen.
        assertNull(shadowOf(activity).peekNextStartedActivity())
        // The file is deleted so a later save can create the folder again.
        pictures.delete()
    }

    @Test
    fun backWithChangesAsksToSaveDiscardOrStay() {
        val unchanged = openTemplate("back_plain")
        assertFalse(AppConstants.hasUnsavedChanges)
        unchanged.onBackPressed()
        assertTrue(unchanged.isFinishing)
        val activity = openTemplate("back_poster")
        // markReady alone, with no layer edited, is enough for the same back press to open the
        // dialog instead of finishing.
        AppConstants.markReady()
        activity.onBackPressed()
        assertTrue(activity.alertDialog!!.isShowing)
        assertFalse(activity.isFinishing)
    }
}

/** The editor tests' steps: a template as the download leaves it, opened in the editor; taps; the posted work run. */
object Editor {
    /**
     * Read on every call, since each test gets its own application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** The taps' debounce clocks are app-wide and outlive a test; each test starts with no tap behind it. */
    fun reset() {
        EventManager.init(app)
        // Both click clocks are set to −1000, so the first tap of a test is not treated as too
        // soon after an earlier one.
        AppConstants.serverTimeOffset = -1000L
        AppConstants.lastClickTime = -1000L
        AppConstants.mLastClickTime = -1000L
    }

    fun open(intent: Intent): EditActivity {
        // setup() runs the activity through create, start and resume.
        val activity = Robolectric.buildActivity(EditActivity::class.java, intent).setup().get()
        settle()
        return activity
    }

    /** Writes the template [name]'s [json] and its 40px [images] (file to colour) in the content folder, and opens it. */
    fun open(name: String, json: String, vararg images: Pair<String, Int>): EditActivity {
        // Each template gets its own folder named after it under the content folder. The JSON file
        // inside uses the same name.
        val dir = File(FileUtils.getContentDir(app), name).apply { mkdirs() }
        for ((file, colour) in images) {
            val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
            File(dir, file).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        File(dir, "$name.json").writeText(json)
        // The intent carries only a Data with the name and an id equal to the JSON's projectId.
        // The JSON and images are the ones just written under that name.
        val data = Data().apply { this.name = name; id = 9001 }
        return open(Intent(app, EditActivity::class.java).putExtra("content_data", data).putExtra("previewPath", ""))
    }

    /** Runs the layout passes (canvas size, layers, text placement) and the posted work. */
    fun settle() {
        // Six rounds of 400ms looper time, 2.4 seconds in all, with short real sleeps so
        // background threads can post their results in between.
        repeat(6) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
            Thread.sleep(20)
        }
    }

    fun layers(activity: EditActivity): List<View> =
        (0 until activity.binding.editParentLayer.childCount).map { activity.binding.editParentLayer.getChildAt(it) }

    fun tap(activity: EditActivity, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        val decor = activity.window.decorView
        // Down and up at the same point, 50ms apart, form a tap. Sending them to the decor view
        // lets normal touch dispatch pick the target view.
        decor.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        decor.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        settle()
    }

    /** Taps the middle of [view] as a finger would. */
    fun tap(activity: EditActivity, view: View) = centreOf(view).let { tap(activity, it[0], it[1]) }

    fun centreOf(view: View): FloatArray {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Adds half the view's size to its top-left screen position to get its centre.
        return floatArrayOf(location[0] + view.width / 2f, location[1] + view.height / 2f)
    }

    /** Taps the item at [position] of [list] once it is laid out. */
    fun click(list: RecyclerView, position: Int) {
        // Scrolling first makes the view holder at that position exist before Browse.tap looks for
        // it.
        list.scrollToPosition(position)
        Browse.tap(list, position)
        settle()
    }

    /** Taps the tool row item with this id (ContentActionHandler). */
    fun tool(activity: EditActivity, id: Int) = click(activity.binding.recyclerViewParentPanel, activity.dataList.indexOfFirst { it.id == id })

    /** A drag of [bar] to [progress], as the seek bar reports it. */
    fun drag(bar: SeekBar, progress: Int) {
        // Calls the listener Robolectric recorded on the bar, since setting progress alone does
        // not give start and stop callbacks.
        val listener = shadowOf(bar).onSeekBarChangeListener
        listener.onStartTrackingTouch(bar)
        bar.progress = progress
        // fromUser is true, so the code sees the change as a user drag.
        listener.onProgressChanged(bar, progress, true)
        listener.onStopTrackingTouch(bar)
        settle()
    }
}
