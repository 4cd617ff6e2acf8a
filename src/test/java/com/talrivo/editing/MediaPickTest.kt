/*
 * Robolectric tests that drive the editor activity through its pickers. Each test writes a
 * template folder holding a JSON layout and a PNG mask, then opens the editor on it. It taps a
 * tool or a frame, builds the picker activity from the intent the editor started, and acts in that
 * picker. It then hands the picker's result code and intent back to the editor with receiveResult.
 * Device images come from TestMediaStore, which deviceImages registers and fills before any picker
 * queries it. settle and Browse.runUntil advance the main looper between steps, because loading,
 * downloading and layout finish after the triggering call returns.
 */
package com.talrivo.editing

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.PreferenceStore
import app.editing.gestures.MaskImageView
import app.editing.gestures.StickerView
import app.ui.adapters.StoryBackgroundAdapter
import com.talrivo.R
import com.talrivo.activities.Browse
import com.talrivo.activities.StickersActivity
import com.talrivo.gallerymodule.MediaActivity
import com.talrivo.pojos.Data
import com.talrivo.pojos.DataBean
import com.google.gson.Gson
import com.talrivo.pojos.ElementType
import com.talrivo.viewModel.StubServer
import events.EventManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The device's images as MediaStore lists them: a table the test fills. */
class TestMediaStore : ContentProvider() {
    /**
     * SQLiteDatabase.create(null) gives an in-memory database that lives as long as this provider
     * instance. Its one table uses MediaStore column names, and deviceImages fills it.
     */
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id INTEGER, bucket_display_name TEXT, _data TEXT, mime_type TEXT, _display_name TEXT, _size INTEGER, date_added INTEGER)")
    }
    override fun onCreate() = true
    /**
     * The uri is ignored, so every uri under this authority reads the same table. Projection,
     * selection, arguments and sort order go straight to SQLite, with no grouping.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        db.query("images", projection, selection, args, null, null, order)
    /**
     * Returns the given uri with the new row id appended, so the first insert into an empty table
     * ends in /1.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, db.insert("images", null, values).toString())
    override fun getType(uri: Uri): String? = null
    /**
     * Rows are never removed or changed here; both methods report 0 affected rows.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/**
 * Native graphics mode makes Bitmap compression, decoding and getPixel work on real pixels. The
 * qualifiers give a 360x640 dp screen at xxhdpi, so layouts measure on 1080x1920 px.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class MediaPickTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Reading StubServer.server initializes that object before any activity in the test
        // starts.
        StubServer.server
        StubServer.installPlayStore()
        EventManager.init(app)
        PreferenceStore(app).setString(AppConstants.STRING_APP_LANGUAGE, "en")
        // the taps' debounce clocks outlive a test
        AppConstants.serverTimeOffset = -1000L
        // A negative last-click time puts the first tap of a test well outside any window measured
        // from it.
        AppConstants.lastClickTime = -1000L
    }

    /**
     * Writes a size by size PNG of one solid colour, creating parent folders first, and returns
     * the same file so calls can be chained.
     */
    private fun png(file: File, size: Int = 40, color: Int = Color.BLUE): File {
        file.parentFile!!.mkdirs()
        val image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** A template with a background and two empty photo frames. */
    private fun openTemplate(name: String): EditActivity {
        // The folder is named after the template and sits under FileUtils.getContentDir, next to
        // <name>.json. In the JSON, the two 480-wide frames start at 40 and 560 on a 1080 canvas,
        // so they never overlap.
        val dir = File(FileUtils.getContentDir(app), name).apply { mkdirs() }
        png(File(dir, "mask.png"))
        File(dir, "$name.json").writeText(
            """{"projectId":9002,"projectName":"$name","w":1080,"h":1080,"isBlankCanvas":0,"fileType":"png",
               "data":[{"t":"bg","bgc":"FFFFFF"},
                       {"t":"msk","img":"mask.png","x":40.0,"y":40.0,"w":480.0,"h":480.0,"viewAlpha":1.0},
                       {"t":"msk","img":"mask.png","x":560.0,"y":560.0,"w":480.0,"h":480.0,"viewAlpha":1.0}]}"""
        )
        // The extra's id 9002 matches the JSON's projectId, and its name matches the folder name.
        val data = Data().apply { this.name = name; id = 9002 }
        val intent = Intent(app, EditActivity::class.java).putExtra("content_data", data).putExtra("previewPath", "")
        // setup() takes the activity through create, start and resume; settle then lets the
        // template's queued loading finish.
        return Robolectric.buildActivity(EditActivity::class.java, intent).setup().get().also { settle() }
    }

    /**
     * Six rounds advance the main looper clock by 400 ms each, 2.4 s of looper time in all. The 20
     * ms real sleep in each round lets background threads post their results before the next round
     * runs them.
     */
    private fun settle() = repeat(6) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        Thread.sleep(20)
    }

    /** Puts [count] images of one folder in MediaStore. */
    private fun deviceImages(count: Int, size: Int = 100): List<File> {
        // Registering again creates a new provider instance with a new in-memory table, so each
        // call starts from no rows.
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        // Photo 1 is red and the rest are green, so pixel checks can tell photos apart. All rows
        // share bucket 7 and date_added equals the index; deviceImages(2), for example, gives a
        // red photo1 at 1 and a green photo2 at 2.
        return (1..count).map { i ->
            val file = png(File(app.getExternalFilesDir(null), "Camera/photo$i.png"), size, if (i == 1) Color.RED else Color.GREEN)
            app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put("bucket_id", 7L); put("bucket_display_name", "Camera"); put("_data", file.absolutePath)
                put("mime_type", "image/png"); put("_display_name", file.name); put("_size", file.length()); put("date_added", i)
            })
            file
        }
    }

    private fun tool(activity: EditActivity, id: Int) {
        // Taps the row position of the item whose id matches; indexOfFirst yields -1 when no item
        // has that id.
        Browse.tap(activity.binding.recyclerViewParentPanel, activity.dataList.indexOfFirst { it.id == id })
        // peek leaves the started activity queued, so the caller can still take it with
        // nextStartedActivityForResult.
        Browse.runUntil("the picker to start") { shadowOf(activity).peekNextStartedActivityForResult() != null }
    }

    /**
     * Children come in editParentLayer's order, so index 0 is drawn first and sits beneath the
     * rest.
     */
    private fun layers(activity: EditActivity): List<View> =
        (0 until activity.binding.editParentLayer.childCount).map { activity.binding.editParentLayer.getChildAt(it) }

    /** The picker's Shapes graphics, once listed. */
    private fun shapes(picker: StickersActivity): RecyclerView {
        // Waits for more than one category tab, then selects the second one (index 1).
        val tabs = picker.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayoutStickerCategory)
        Browse.runUntil("the category tabs") { tabs.tabCount > 1 }
        tabs.getTabAt(1)!!.select()
        var list: RecyclerView? = null
        Browse.runUntil("the Shapes graphics") {
            // The whole window tree is searched; checking isShown and the item count skips any
            // hidden or empty list that carries the same id.
            list = Browse.views(picker.window.decorView).filterIsInstance<RecyclerView>()
                .firstOrNull { it.id == R.id.recyclerViewSticker && it.isShown && (it.adapter?.itemCount ?: 0) > 0 }
            list != null
        }
        return list!!
    }

    @Test
    fun graphicPickedInStickersActivityLandsOnTheCanvas() {
        val activity = openTemplate("graphic_poster")
        tool(activity, 2)
        // Taking the intent here removes it from the queue, and the same intent is later paired
        // with the picker's result.
        val started = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(StickersActivity::class.java, started.intent).setup().visible().get()
        // Tapping the first Shapes item makes the picker download that graphic and finish.
        Browse.tap(shapes(picker), 0)
        Browse.runUntil("the graphic to download") { picker.isFinishing }
        // receiveResult delivers the picker's result code and intent to the editor's result
        // handling, as if the picker had returned on its own.
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        Browse.runUntil("the graphic layer") { layers(activity).any { it is StickerView && it.elementType == ElementType.STICKER } }
        // the picker's Downloaded tab lists the picked graphic next time
        val again = Robolectric.buildActivity(StickersActivity::class.java, started.intent).setup().visible().get()
        // A second picker built from the same intent shows exactly one entry in its downloaded
        // grid: the graphic picked above.
        assertEquals(1, Browse.list(again, R.id.stickers_grid_view).adapter!!.itemCount)
    }

    @Test
    fun graphicWithAJpegPreviewIsStoredUnderTheNameItWasSavedAs() {
        val activity = openTemplate("jpeg_graphic_poster")
        tool(activity, 2)
        val picker = Robolectric.buildActivity(StickersActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().visible().get()
        val list = shapes(picker)
        // the server names this graphic's picture <name>.jpg, a JPEG, and the stand-in serves its copy under the webp name
        val items = (list.adapter as StoryBackgroundAdapter).items2
        // The item goes through a Gson JSON round trip so its preview fields can be rewritten by
        // name. A name x.png becomes x.jpg, the old name moves to webp, and mimetype becomes
        // image/jpeg.
        val item = Gson().toJsonTree(items[0]).asJsonObject
        item.getAsJsonObject("preview_image").apply {
            addProperty("webp", get("name").asString)
            addProperty("name", get("name").asString.replace(".png", ".jpg"))
            addProperty("mimetype", "image/jpeg")
        }
        // Writing the rebuilt item back into items2 means the tap below reads the altered item.
        items[0] = Gson().fromJson(item, DataBean::class.java)
        Browse.tap(list, 0)
        Browse.runUntil("the graphic to download") { picker.isFinishing }
        // the Downloaded tab's record points at the saved file
        val stored = com.talrivo.MyApplication.instance.stickerDAO.getAllStickers().single().path
        assertTrue("$stored was not saved", File(stored).exists())
    }

    /** Picks images [picks] of the device's one folder in the gallery picker started by [started]. */
    private fun pick(started: Intent, picks: List<Int>): MediaActivity {
        val picker = Robolectric.buildActivity(MediaActivity::class.java, started).setup().visible().get()
        Browse.tap(Browse.list(picker, R.id.rvFolders), 0)
        val grid = Browse.list(picker, R.id.rvImages)
        picks.forEach { Browse.tap(grid, it) }
        if (picker.isMultipleMode) picker.binding.textAction.performClick()
        return picker
    }

    /**
     * The location is in screen coordinates and the events go through the decor view, so the touch
     * passes through normal view dispatch. DOWN and UP are 50 ms apart, a tap rather than a long
     * press.
     */
    private fun tapCentre(activity: EditActivity, view: View) {
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = android.os.SystemClock.uptimeMillis()
        activity.window.decorView.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        activity.window.decorView.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
        settle()
    }

    /**
     * Waits for the picker to finish before reading its result, then settles so the editor can
     * apply it.
     */
    private fun returnTo(activity: EditActivity, started: Intent, picker: android.app.Activity) {
        Browse.runUntil("the picker to finish") { picker.isFinishing }
        shadowOf(activity).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        settle()
    }

    @Test
    fun photosPickedInMediaActivityFillTheFrames() {
        val photos = deviceImages(2)
        val activity = openTemplate("frames_poster")
        val frames = layers(activity).filterIsInstance<MaskImageView>()
        tapCentre(activity, frames[0])
        // Tapping an empty frame starts the picker in single mode.
        var started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(false, started.getBooleanExtra("key_multiple_mode", true))
        returnTo(activity, started, pick(started, listOf(1)))
        // Grid position 1 holds a photo, and only the tapped frame receives it.
        Browse.runUntil("the first frame's photo") { frames[0].photo == 1 }
        assertEquals(0, frames[1].photo)

        tapCentre(activity, frames[0])
        tool(activity, 17)
        started = shadowOf(activity).nextStartedActivityForResult.intent
        // The maximum equals the number of frames in the template.
        assertEquals(2, started.getIntExtra("key_mask_max_size", 0))
        val picker = pick(started, listOf(0, 1))
        // The picked order follows the grid order, and the grid lists photo2 before photo1, the
        // higher date_added first.
        assertEquals(photos.reversed().map { it.absolutePath }, picker.selectedImages.map { it.path })
        returnTo(activity, started, picker)
        Browse.runUntil("both frames' photos") { frames.all { it.photo == 1 } }
        // each 100 px photo covers its frame exactly (square in square), wherever the frame stands
        for (frame in frames) android.graphics.RectF(0f, 0f, 100f, 100f).also { frame.imageMatrix.mapRect(it) }.run {
            assertEquals(listOf(0f, 0f, frame.width.toFloat(), frame.height.toFloat()), listOf(left, top, right, bottom).map { Math.round(it).toFloat() })
        }

        // Reads the centre pixel of each frame's bitmap; red and green photos make the two values
        // differ.
        val colours = { frames.map { (it.drawable as android.graphics.drawable.BitmapDrawable).bitmap.let { b -> b.getPixel(b.width / 2, b.height / 2) } } }
        val before = colours()
        assertTrue(before[0] != before[1] && frames[0].id == AppConstants.selectedIndex)
        // a long press on the selected frame starts its drag (the host has no window surface, so
        // View refuses and logs it); dropped onto the other frame, the photos swap
        val at = IntArray(2).also { frames[0].getLocationOnScreen(it) }
        // Only DOWN is sent, and settle's 2.4 s of looper time outlasts the long-press timeout.
        touch(activity, android.view.MotionEvent.ACTION_DOWN, at[0] + frames[0].width / 2f, at[1] + frames[0].height / 2f)
        settle()
        // The View log entry shows the drag really was started from the long press.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("View").any { it.msg.startsWith("startDragAndDrop") })
        // frames[1] gets the events a drop would bring, with frames[0] as the local state, so the
        // drop handler knows which frame is the source.
        for (action in listOf(android.view.DragEvent.ACTION_DRAG_ENTERED, android.view.DragEvent.ACTION_DROP)) {
            frames[1].dispatchDragEvent(org.robolectric.shadows.DragEventBuilder.newBuilder().setAction(action).setLocalState(frames[0]).build())
        }
        settle()
        assertEquals(before.reversed(), colours())
    }

    @Test
    fun cropModeCropsTheSinglePickAndReturnsTheCroppedPath() {
        deviceImages(1)
        // In crop mode, a single pick does not finish the picker; it starts CroppyActivity for a
        // result instead.
        val started = Intent(app, MediaActivity::class.java).putExtra("key_crop_mode", true)
        val picker = pick(started, listOf(0))
        assertTrue(!picker.isFinishing)
        val crop = shadowOf(picker).nextStartedActivityForResult
        val cropper = Robolectric.buildActivity(com.talrivo.croppy.main.CroppyActivity::class.java, crop.intent).setup().visible().get()
        val fragment = cropper.supportFragmentManager.findFragmentById(R.id.containerCroppy) as com.talrivo.croppy.ui.ImageCropFragment
        // A non-null crop event means the fragment has loaded the image, so Done has something to
        // crop.
        Browse.runUntil("the image to crop") { fragment.viewModel.cropEvents.value != null }
        cropper.findViewById<View>(R.id.btnDone).performClick()
        Browse.runUntil("the crop") { cropper.isFinishing }
        shadowOf(picker).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        assertTrue(picker.isFinishing)
        // The picker passes on the cropper's "path" extra as key_image_path, and that file must
        // exist on disk.
        val path = shadowOf(picker).resultIntent.getStringExtra("key_image_path")!!
        assertEquals(shadowOf(cropper).resultIntent.getStringExtra("path"), path)
        assertTrue(File(path).exists())
    }

    @Test
    fun photoPickedFromThePhotoToolBecomesAPhotoSticker() {
        val photo = deviceImages(1).single()
        val activity = openTemplate("photo_poster")
        tool(activity, 1)
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        // The request code travels in the intent as an extra; this test checks only its value.
        assertEquals(1112, started.getIntExtra("key_request_code", 0))
        val picker = pick(started, listOf(0))
        returnTo(activity, started, picker)
        Browse.runUntil("the photo sticker") { layers(activity).any { it is StickerView && it.elementType == ElementType.STICKER_PHOTO } }
        val sticker = layers(activity).filterIsInstance<StickerView>().single { it.elementType == ElementType.STICKER_PHOTO }
        // The sticker keeps the device file's absolute path, not a copy's path.
        assertEquals(photo.absolutePath, sticker.picture)
    }

    @Test
    fun searchListsTheGraphicsWhoseTagsMatch() {
        val activity = openTemplate("search_poster")
        tool(activity, 2)
        val picker = Robolectric.buildActivity(StickersActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().visible().get()
        settle()
        val query = picker.findViewById<android.widget.EditText>(R.id.searchEditText)
        // Setting the text alone starts nothing; the search runs on the IME search action sent
        // next.
        query.setText("party")
        query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        val results = Browse.list(picker, R.id.rv_search)
        // Checks both the activity's sticker list and the results adapter, so the list and its
        // display must agree.
        assertEquals(listOf("Balloon", "Confetti"), picker.stickers.map { it.name }.sorted())
        assertEquals(2, results.adapter!!.itemCount)
    }

    @Test
    fun photoPickedFromTheBackgroundsPhotoTabBecomesTheBackground() {
        val photo = deviceImages(1).single()
        val activity = openTemplate("background_poster")
        // Taps tool 0 and then tool 5, settling after each so the panel each tap opens is in
        // place.
        for (id in listOf(0, 5)) {
            Browse.tap(activity.binding.recyclerViewParentPanel, activity.dataList.indexOfFirst { it.id == id })
            settle()
        }
        val tabs = activity.editPanel!!.binding.tabLayout
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.id == 1 }.select()
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        returnTo(activity, started, pick(started, listOf(0)))
        // The background is the bottom child; after the pick it holds the device photo's path and
        // reports isImageAdd.
        val background = layers(activity)[0] as app.editing.gestures.BackgroundImageView
        assertEquals(photo.absolutePath, background.picture)
        assertTrue(background.isImageAdd)
    }

    /** Sends [action] with the pointers [points] (screen x, y pairs) through the window, as a finger would. */
    private fun touch(activity: EditActivity, action: Int, vararg points: Float) {
        // Pointers come from x, y pairs, so an odd trailing value is dropped. For example, four
        // values give two pointers with ids 0 and 1.
        val count = points.size / 2
        val ids = Array(count) { android.view.MotionEvent.PointerProperties().apply { id = it; toolType = android.view.MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(count) { android.view.MotionEvent.PointerCoords().apply { x = points[2 * it]; y = points[2 * it + 1]; pressure = 1f; size = 1f } }
        val time = android.os.SystemClock.uptimeMillis()
        // Meta state, button state, device, edge flags, source and flags are all 0, and precision
        // is 1 on both axes.
        activity.window.decorView.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, action, count, ids, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    @Test
    fun dragAndPinchMoveAndZoomThePhotoInsideItsFrame() {
        // A 1000 px photo in a smaller frame starts scaled down, which leaves room to zoom.
        deviceImages(1, 1000)
        val activity = openTemplate("zoom_poster")
        val frame = layers(activity).filterIsInstance<MaskImageView>()[0]
        tapCentre(activity, frame)
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        returnTo(activity, started, pick(started, listOf(0)))
        Browse.runUntil("the frame's photo") { frame.photo == 1 }
        tapCentre(activity, frame)
        val at = IntArray(2).also { frame.getLocationOnScreen(it) }
        val x = at[0] + frame.width / 2f
        val y = at[1] + frame.height / 2f
        // Reads the matrix's nine values; index 0 is the x scale, and indexes 2 and 5 are the x
        // and y translation.
        val matrix = { FloatArray(9).also { frame.imageMatrix.getValues(it) } }
        val fitted = matrix()

        touch(activity, android.view.MotionEvent.ACTION_DOWN, x, y)
        touch(activity, android.view.MotionEvent.ACTION_MOVE, x + 40f, y + 30f)
        touch(activity, android.view.MotionEvent.ACTION_UP, x + 40f, y + 30f)
        val moved = matrix()
        // A one-finger drag of (40, 30) shifts the photo's translation by the same amounts, within
        // 0.5 px.
        assertEquals(fitted[2] + 40f, moved[2], 0.5f)
        assertEquals(fitted[5] + 30f, moved[5], 0.5f)

        // Two pointers start 100 px apart around the centre and move to 200 px apart, doubling
        // their distance; the x scale must then grow by more than 1.2 times.
        touch(activity, android.view.MotionEvent.ACTION_DOWN, x - 50f, y)
        touch(activity, 261, x - 50f, y, x + 50f, y)
        touch(activity, android.view.MotionEvent.ACTION_MOVE, x - 100f, y, x + 100f, y)
        touch(activity, 262, x - 100f, y, x + 100f, y)
        touch(activity, android.view.MotionEvent.ACTION_UP, x - 100f, y)
        val zoomed = matrix()
        assertTrue(zoomed[0] > moved[0] * 1.2f)

        // the frame keeps the moved and zoomed photo through the next layout and draw
        activity.binding.editParentLayer.requestLayout()
        settle()
        assertEquals(zoomed.toList(), matrix().toList())
        assertEquals(zoomed.toList(), FloatArray(9).also { frame.mMatrix.getValues(it) }.toList())
    }
}
