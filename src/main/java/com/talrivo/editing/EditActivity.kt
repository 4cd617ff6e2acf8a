/*
 * Runs the poster editor. onCreate reads a downloaded template, a saved project or a blank canvas
 * into templateData. applyTemplateElement then adds one child view of editParentLayer per JSON
 * layer, with the layer's list index as its view id. Design pixels become screen pixels by
 * multiplying by the ratio canvasWidth / template w, and collectElements divides by it again when
 * it reads the views back. Selection lives in the shared AppConstants.selectedIndex and
 * selectedElementType: the select methods set both, rebuild the tool row for that layer type and
 * draw a border, and deselectAll resets them. Saving runs ExportTask, which renders the poster and
 * collects the layers on the main thread, writes the files in the background, then makes the saved
 * folder the project folder.
 */
package com.talrivo.editing

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import ads.AdManager
import app.adapter.ContentsAdapter
import app.asset.AppConstants
import app.asset.FileUtils
import app.editing.gestures.BackgroundImageView
import app.editing.gestures.MaskImageView
import app.editing.gestures.PhotoImageView
import app.editing.gestures.StickerView
import app.editing.listeners.CanvasTouchListener
import app.editing.listeners.DeferredTaskRunnable
import app.editing.listeners.DispatchRunnable
import app.editing.listeners.EditActivityTouchListener
import app.editing.listeners.EditElementGestureHandler
import app.editing.listeners.HexColorEditorListener
import app.editing.listeners.HideKeyboardCallback
import app.editing.listeners.ElementTouchListener
import app.editing.listeners.ImagePickerResultHandler
import app.editing.listeners.PlusUpgradeClickListener
import app.editing.listeners.PurchaseRestoreListener
import app.editing.listeners.TextArtTagHandler
import app.editing.listeners.TextArtTouchHandler
import app.editing.listeners.TransformApplyRunnable
import app.editing.listeners.VideoStopOnCancelListener
import app.editing.listeners.VideoStopOnDismissListener
import app.editing.listeners.VideoStopOnKeyListener
import app.listeners.ActivityClickListener
import app.tasks3.ActivityTaskRunnable
import app.view.text.StickerTextView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.BaseShareActivity
import com.talrivo.activities.SaveTemplateActivity
import com.talrivo.activities.StickersActivity
import com.talrivo.editing.enums.PanelType
import com.talrivo.editing.model.ElementData
import com.talrivo.editing.model.TemplateData
import com.talrivo.editing.views.textview.TextArtView
import com.talrivo.editing.views.textview.TextCaseType
import com.talrivo.gallerymodule.MediaActivity
import com.talrivo.pojos.Data
import com.talrivo.pojos.ElementType
import com.talrivo.utils.CoroutineAsyncTask
import com.talrivo.views.HorizontalDashView
import com.talrivo.views.VerticalDashView
import databinding.EditActivityBinding
import editor.panel.PanelFragment
import java.io.File
import java.io.FileOutputStream
import kotlin.math.roundToInt

/**
 * The editor. It opens a downloaded template (extras content_data, previewPath), a saved project
 * (JSON_FILE, KEY_FROM_PROJECTS) or a blank canvas (is_blank_canvas, key_width, key_height), sizes
 * the canvas to the design's w:h and places its layers, bottom to top. A tap selects a layer and
 * shows its tools; save writes the poster and the project JSON under saved/<dir>/.
 *
 * The layer type codes of the JSON ("t"): text layers contain "tx"; "bg" is the background, "stk"
 * a graphic sticker, "img" a photo sticker and "msk" a photo frame. Positions and sizes are design
 * pixels from the top left; "img" and "picture" name files beside the JSON (or absolute paths).
 */
class EditActivity : BaseShareActivity() {
    /**
     * Every layer view is added to binding.editParentLayer, so that layout's child order is the
     * layer order from bottom to top, and collectElements and renderPoster both rely on it.
     */
    lateinit var binding: EditActivityBinding
    /**
     * The tool row adapter shows dataList. Whenever dataList is refilled, the code swaps the
     * adapter's selection listener to match the tools shown and calls notifyDataSetChanged.
     */
    lateinit var dataAdapter: ContentsAdapter
    /**
     * Built in code in onCreate and added at the toolbar's end; its click goes to
     * ActivityClickListener with code 6 and this activity.
     */
    lateinit var saveButton: TextView
    /**
     * The same two guide instances are passed to every TextArtView. They cover the whole wrapper,
     * start hidden, and clearSelection hides them again.
     */
    lateinit var verticalDash: VerticalDashView
    lateinit var horizontalDash: HorizontalDashView

    /**
     * Stays null only when readTemplate failed, and then onCreate finishes before anything else
     * reads it. ExportTask replaces its data list with the layers collected from the views.
     */
    @JvmField var templateData: TemplateData? = null
    /** On-screen canvas size; the design size until the canvas is laid out. */
    @JvmField var canvasWidth = 0
    /**
     * Set to the design height in onCreate; new text and new stickers are centred vertically
     * against it.
     */
    @JvmField var canvasHeight = 0
    /** The design width (template "w"). */
    @JvmField var canvasWidth2 = 0
    @JvmField var editMode = 0
    @JvmField var dbSaveEnabled = false
    /**
     * True when the editor was opened from a saved project, and set to true after the first
     * successful save, so later saves do not delete the working folder again.
     */
    @JvmField var fromMyProject = false
    /** The working folder of a new project, removed when the user leaves without saving. */
    @JvmField var outputFile2: File? = null
    /**
     * Absolute path of the last picture ExportTask wrote to the pictures folder; it is passed to
     * the after-save screen.
     */
    @JvmField var resultPath = ""
    @JvmField var adManager: AdManager? = null
    /**
     * The open sub-panel fragment, or null. dismissSubPanelFragment clears it, and the back
     * handling and selectTextView check it to know whether a panel is open.
     */
    @JvmField var editPanel: PanelFragment? = null
    /**
     * Items shown in the tool row right now. mainList keeps the four main tools so showMainTools
     * can copy them back after a layer's tools replaced them.
     */
    @JvmField var dataList = ArrayList<Data>()
    @JvmField var mainList = ArrayList<Data>()
    /**
     * Frame id that pickImageForElement opened the gallery for; the shared selection is kept in
     * AppConstants.selectedIndex instead.
     */
    @JvmField var selectedIndex = -1
    @JvmField var selectedView: View? = null
    @JvmField var selectedMaskView: MaskImageView? = null
    @JvmField var currentText: String? = null
    @JvmField var imagePaths: ArrayList<String>? = null
    @JvmField var isDirty = false
    @JvmField var fontName = ""
    @JvmField var pendingText = ""
    @JvmField var previewPath = ""
    /**
     * Main-thread handler. onDelayedRefresh posts updateRunnable through it 100 ms later, so the
     * selected layer's handles or border are redrawn after the view has changed.
     */
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField val updateRunnable = Runnable { refreshSelectedView() }

    /** The folder the layers' file names are relative to: the template's or the project's. */
    var baseDir: File? = null
    /**
     * Folder name used under the saved folder and for the JSON file name. It is "blank_" or the
     * template name plus the opening time in milliseconds, or a saved project folder's own name.
     */
    private var saveDirName = ""
    /**
     * Next candidate view id for added layers. It starts at the template's layer count, because
     * the template's layers already take ids 0 to count minus 1.
     */
    private var nextLayerId = 0
    /**
     * True while applyTemplateElement places layers; LoadPhotoTask reads it when it applies a
     * loaded photo.
     */
    private var applyingTemplate = false
    /**
     * The text layer the text screen was opened to edit; null when the entered text should become
     * a new layer.
     */
    private var textEditTarget: TextArtView? = null

    val dataItems: ArrayList<Data> get() = dataList
    val isModified: Boolean get() = AppConstants.hasUnsavedChanges

    fun getAppCompatActivity(): AppCompatActivity = activity
    fun requireActivity(): AppCompatActivity = activity
    fun findViewCached(id: Int): View? = findViewById(id)

    /**
     * Gson for reading and writing the project JSON. It is lenient on input, writes nulls and NaN
     * or infinite floats rather than failing on them, and indents its output.
     */
    private val gson: Gson = GsonBuilder().enableComplexMapKeySerialization().serializeNulls()
        .disableHtmlEscaping().setPrettyPrinting().serializeSpecialFloatingPointValues().setLenient().create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The selection values in AppConstants are shared beyond this activity, so they are reset
        // before any layer exists. Otherwise a stale index could match a view id on the new
        // canvas.
        AppConstants.selectedIndex = -1
        AppConstants.selectedElementType = ElementType.NONE
        AppConstants.isReady = false
        fromMyProject = intent.getBooleanExtra("KEY_FROM_PROJECTS", false)
        previewPath = intent.getStringExtra("previewPath") ?: ""
        // The ad helper lookup is guarded. If it fails, adManager stays null and a save with
        // openAfter goes straight to openSaveTemplate.
        try {
            adManager = MyApplication.instance.admobUtils
        } catch (e: Exception) {
            e.printStackTrace()
        }
        templateData = readTemplate()
        val template = templateData
        // A missing template, or a width or height of zero or less, ends the editor with a
        // message. renderPoster later allocates a bitmap of exactly this size.
        if (template == null || template.w <= 0 || template.h <= 0) {
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Until the canvas is laid out, the on-screen size equals the design size, so scale is 1
        // at this point.
        canvasWidth = template.w
        canvasHeight = template.h
        canvasWidth2 = template.w
        // Project colours are handed to the colour panel as one comma-separated string;
        // addColorName rebuilds it whenever a colour is added.
        currentText = template.hexColors.joinToString(",")
        // New layers get ids above the template's own. For example, 6 template layers use ids 0 to
        // 5, so the first added layer starts its search at 6.
        nextLayerId = template.data.size

        binding.myToolbar.setNavigationOnClickListener { onBackPressed() }
        saveButton = TextView(this)
        saveButton.id = View.generateViewId()
        saveButton.text = getString(R.string.save_post)
        saveButton.setTextColor(Color.WHITE)
        saveButton.setPadding(32, 16, 32, 16)
        saveButton.setOnClickListener(ActivityClickListener(6, this))
        binding.myToolbar.addView(saveButton, Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END))
        binding.myToolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        verticalDash = VerticalDashView(this)
        horizontalDash = HorizontalDashView(this)
        // Both guides are stretched over the wrapper and hidden until a text layer uses them.
        for (guide in arrayOf(verticalDash, horizontalDash)) {
            guide.visibility = View.GONE
            binding.editParentWrapper.addView(guide, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
        binding.editTextColor.keyboardHideListener = HideKeyboardCallback(this)
        binding.editTextColor.setOnEditorActionListener(HexColorEditorListener(this))
        binding.canvasView.setGestureListener(CanvasTouchListener(this))
        // Touches on the frame around the canvas go to dispatchEditTouch, which drops any
        // selection on touch down or up.
        binding.editParentFrame.mCallbackListener = object : com.talrivo.editing.views.BackgroundFrameLayout.CallbackListener {
            override fun onTouch(event: MotionEvent) {
                dispatchEditTouch(this@EditActivity, event)
            }
        }
        // mainList has to be filled before dataList copies it and the adapter is created over
        // dataList.
        buildMainTools()
        dataList.addAll(mainList)
        dataAdapter = ContentsAdapter(this, dataList)
        dataAdapter.setSelectionListener(mainToolListener)
        binding.recyclerViewParentPanel.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerViewParentPanel.adapter = dataAdapter
        val layoutObserver = binding.editParentFrame.viewTreeObserver
        // A global layout listener runs once the frame has been measured, so the listener is
        // registered here, before the first layout pass.
        layoutObserver.addOnGlobalLayoutListener(EditParentLayoutListener(binding.editParentFrame, layoutObserver, this))
        // the graphics picker's category tabs read the cached category list
        graphicViewModel.getGraphicCategory()
        val graphicsId = intent.getStringExtra("GRAPHICS_ID") ?: ""
        // A graphics deep link is dispatched after the current message with the id and
        // "graphicscategories", so the views are attached when it runs.
        if (graphicsId.isNotEmpty()) {
            binding.rootLayer.post(DispatchRunnable(0, listOf(graphicsId, "graphicscategories"), this))
        }
    }

    /** Reads the project, the template or the blank canvas the intent names. */
    private fun readTemplate(): TemplateData? {
        try {
            // A blank canvas, or a graphics deep link (only GRAPHICS_ID), opens an empty canvas.
            if (intent.getIntExtra("is_blank_canvas", 0) == 1 || (!fromMyProject && !intent.hasExtra("content_data"))) {
                // If the size extras are missing, the blank canvas is 2048 x 2048 design pixels.
                val width = intent.getIntExtra("key_width", 2048)
                val height = intent.getIntExtra("key_height", 2048)
                saveDirName = "blank_" + System.currentTimeMillis()
                // A blank canvas works in a fresh temp folder that is also baseDir, so file names
                // of layers added later resolve against it.
                outputFile2 = File(FileUtils.getTempDir(this), saveDirName).apply { mkdirs() }
                baseDir = outputFile2
                // A blank canvas has a single layer: a white background with the canvas size.
                val background = ElementData()
                background.t = "bg"
                background.bgc = "FFFFFF"
                background.w = width.toDouble()
                background.h = height.toDouble()
                return TemplateData().apply {
                    projectId = intent.getIntExtra("projectId", 0)
                    projectName = "blank"
                    templateName = "blank"
                    w = width
                    h = height
                    setBlankCanvas(1)
                    data.add(background)
                }
            }
            if (fromMyProject) {
                // A missing JSON_FILE extra returns null, and onCreate then closes the editor with
                // a message.
                val projectDir = File(intent.getStringExtra("JSON_FILE") ?: return null)
                val jsonPath = FileUtils.findJsonFile(projectDir.absolutePath)
                if (jsonPath.isEmpty()) return null
                // The project folder is both where layer files are read from and the working
                // folder. saveDirName takes its name, so saves go to a folder of the same name
                // under the saved folder.
                baseDir = projectDir
                outputFile2 = projectDir
                saveDirName = projectDir.name
                return gson.fromJson(File(jsonPath).readText(), TemplateData::class.java)
            }
            // A template has to arrive as the content_data extra. Its JSON is read by the item's
            // name, its layer files stay in the content folder, and a timestamped temp folder
            // becomes the working folder.
            val content = intent.getSerializableExtra("content_data") as Data? ?: return null
            val json = FileUtils.readTemplateJson(this, content.name)
            if (json.isEmpty()) return null
            baseDir = File(FileUtils.getContentDir(this), content.name)
            saveDirName = content.name + "_" + System.currentTimeMillis()
            outputFile2 = File(FileUtils.getTempDir(this), saveDirName).apply { mkdirs() }
            val template = gson.fromJson(json, TemplateData::class.java)
            // Empty project and template names and a zero project id in the JSON are filled in
            // from the content item.
            if (template.projectName.isEmpty()) template.projectName = content.name
            if (template.templateName.isEmpty()) template.templateName = content.name
            if (template.projectId == 0) template.projectId = content.id
            return template
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /** Screen pixels per design pixel. */
    private val scale: Float
        get() = canvasWidth.toFloat() / (templateData?.w ?: canvasWidth).coerceAtLeast(1)

    /** Places layer [index] of the template and then the layers above it. */
    fun applyTemplateElement(index: Int) {
        // Places the layers from index to the end of the list in order. Each view is added above
        // the ones before it, so the stacking matches the JSON's bottom-to-top order.
        val template = templateData ?: return
        applyingTemplate = true
        var i = index
        while (i < template.data.size) {
            // Each layer is placed in its own try block, so one broken layer is skipped and the
            // rest still appear.
            try {
                placeElement(template.data[i], i)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            i++
        }
        applyingTemplate = false
        // AppConstants.isReady is reset to false once all layers are in place.
        AppConstants.isReady = false
    }

    private fun placeElement(element: ElementData, id: Int) {
        // The type codes are tested in this order, so any code containing "tx" is treated as text.
        // A code that matches no branch gets no view, and it is missing from the list the next
        // save collects.
        val s = scale
        when {
            element.t.contains("tx") -> addTextElement(element, id, false)
            element.t == "bg" -> addBackgroundElement(element, id)
            element.t == "msk" -> addMaskElement(element, id)
            element.t == "stk" || element.t == "img" -> {
                // img wins over picture when both are set. A sticker whose file is missing or
                // cannot be decoded is left out entirely.
                val bitmap = decodeFile(element.img.ifEmpty { element.picture }) ?: return
                val sticker = StickerView(this)
                sticker.elementType = if (element.t == "img") ElementType.STICKER_PHOTO else ElementType.STICKER
                // picture keeps the resolved absolute path. For example, "a.png" with a baseDir of
                // /x/t becomes /x/t/a.png.
                sticker.picture = resolveFile(element.img.ifEmpty { element.picture })?.absolutePath ?: ""
                sticker.isPhoto = element.t == "img"
                applyStickerState(sticker, element, bitmap)
                addLayerView(sticker, id, element.x * s, element.y * s, element.w * s, element.h * s, element.agl)
            }
        }
    }

    private fun applyStickerState(sticker: StickerView, element: ElementData, bitmap: Bitmap?) {
        sticker.flipX = element.flipX
        sticker.flipY = element.flipY
        // Opacity is stored as 0 to 1 in the JSON and as 0 to 100 on the view. viewAlpha 0.75
        // becomes 75, and collectElements divides by 100 again.
        sticker.mCurrentRadius = element.rad.roundToInt()
        sticker.colorStringName = element.colorName
        sticker.tintColorName = element.tintColorName
        sticker.tintAlpha = element.tintAlpha
        sticker.filterName = element.filterName
        sticker.elementAlpha = (element.viewAlpha * 100).roundToInt()
        // The same bitmap serves as both the original and the filtered image until a filter
        // replaces the filtered one.
        sticker.bitmap = bitmap
        sticker.mFilteredBitmap = bitmap
        sticker.render()
        // A tap selects the sticker. addBackgroundElement removes this listener and installs its
        // own.
        sticker.onTapListener = StickerView.OnTapListener { view, _ -> selectSticker(view, true, null) }
    }

    private fun addBackgroundElement(element: ElementData, id: Int) {
        val s = scale
        val background = BackgroundImageView(this)
        // A background with a readable image file shows the image; otherwise it shows its bgc
        // colour.
        val picturePath = element.img.ifEmpty { element.picture }
        val bitmap = if (picturePath.isNotEmpty()) decodeFile(picturePath) else null
        if (bitmap != null) {
            background.isOrgImageAdd = true
            background.isImageAdd = true
            // resolveFile cannot return null here, because decodeFile only succeeded after
            // resolving the same name.
            background.orgPicture = resolveFile(picturePath)!!.absolutePath
            background.picture = background.orgPicture
        } else {
            // collectElements stores the colour without '#', for example "336699", so one is added
            // here; a leading '#' is removed first so it is never doubled.
            val color = "#" + element.bgc.removePrefix("#")
            background.isOrgColorEnabled = true
            background.orgColorStringName = color
            background.bgColor = parseColor(color)
        }
        applyStickerState(background, element, bitmap)
        // This runs after applyStickerState, which copied element.colorName. An image background
        // ends up with no colour name, and a colour background with its "#RRGGBB".
        background.colorStringName = if (bitmap == null) background.orgColorStringName else ""
        background.mAlpha = element.viewAlpha
        background.onTapListener = null
        // The sticker tap listener is cleared, and touches on the background go to
        // ElementTouchListener with this activity and the background.
        background.setTapListener(ElementTouchListener(this, background))
        val template = templateData!!
        // A background with no stored size covers the whole design, so a 0 x 0 box becomes the
        // template's w x h.
        val w = if (element.w > 0) element.w else template.w.toDouble()
        val h = if (element.h > 0) element.h else template.h.toDouble()
        addLayerView(background, id, element.x * s, element.y * s, w * s, h * s, element.agl)
    }

    private fun addMaskElement(element: ElementData, id: Int) {
        val s = scale
        // A grey add-photo placeholder goes into the same box, beneath the frame. Its tag holds
        // the frame id so LoadPhotoTask can find and hide it.
        val placeholder = PhotoImageView(this)
        placeholder.tag = id
        placeholder.setImageResource(R.drawable.ic_add_photo)
        placeholder.scaleType = android.widget.ImageView.ScaleType.CENTER
        placeholder.setBackgroundColor(Color.parseColor("#e5e5e5"))
        // NO_ID keeps the placeholder out of id lookups such as findSelectedView and findViewById,
        // which leaves the id to the frame added next.
        addLayerView(placeholder, View.NO_ID, element.x * s, element.y * s, element.w * s, element.h * s, element.agl)
        // Tapping the placeholder opens the gallery with request code 1111 for this frame's id.
        placeholder.setOnClickListener { pickImageForElement(1111, false, id) }
        val mask = MaskImageView(this)
        // img is the frame's mask image; if the file is missing, the frame has no mask bitmap and
        // an empty maskFilePath.
        decodeFile(element.img)?.let { mask.setMaskBitmap(it) }
        mask.maskFilePath = resolveFile(element.img)?.absolutePath ?: ""
        mask.filterName = element.filterName
        mask.tintColorName = element.tintColorName
        mask.tintAlpha = element.tintAlpha
        mask.colorName = element.colorName
        mask.tempScale = element.scale
        mask.applyAlpha((element.viewAlpha * 100).roundToInt(), false)
        mask.mCallbackListener = EditElementGestureHandler(this, mask)
        mask.mEventCallbackListener = EditActivityTouchListener(this)
        addLayerView(mask, id, element.x * s, element.y * s, element.w * s, element.h * s, element.agl)
        val photoFile = resolveFile(element.picture)
        // A stored photo is decoded off the main thread; until it arrives, the placeholder stays
        // visible.
        if (element.picture.isNotEmpty() && photoFile != null && photoFile.exists()) {
            LoadPhotoTask(mask, photoFile.absolutePath).execute()
        }
    }

    /**
     * Stores the measured text [element] (on-screen text size [textSize]) as layer [index] of the
     * template; with [select] its text layer is selected.
     */
    fun updateElement(element: ElementData, index: Int, select: Boolean = false, textSize: Float) {
        // A missing font size is derived from the on-screen size. For example, textSize 50 at
        // scale 0.5 gives fs 100.
        val data = templateData?.data ?: return
        if (element.fs <= 0.0) element.fs = textSize / scale.toDouble()
        // An index inside the list replaces that layer; any other index appends the element.
        if (index in data.indices) data[index] = element else data.add(element)
        // Layer views use their index as view id, so the text view is found by index.
        val view = binding.editParentLayer.findViewById<View>(index)
        if (select && view is TextArtView) selectTextView(view, index.toString())
    }

    /** Adds a layer view at the given on-screen box of the canvas. */
    private fun addLayerView(view: View, id: Int, x: Double, y: Double, w: Double, h: Double, angle: Float) {
        view.id = id
        // Sizes are rounded and kept at 1 px or more, so a layer with a zero size still gets a
        // view.
        val params = FrameLayout.LayoutParams(w.roundToInt().coerceAtLeast(1), h.roundToInt().coerceAtLeast(1))
        // The box is given as top and start margins inside editParentLayer, in screen pixels; the
        // rotation is in degrees.
        params.gravity = Gravity.TOP or Gravity.START
        params.leftMargin = x.roundToInt()
        params.topMargin = y.roundToInt()
        view.rotation = angle
        binding.editParentLayer.addView(view, params)
    }

    /**
     * Creates a text layer from [element]. A new text (select) is centred on the canvas and
     * selected once laid out.
     */
    private fun addTextElement(element: ElementData, id: Int, select: Boolean): TextArtView {
        val s = scale
        // Stored sizes are divided by 0.94 here and multiplied by 0.94 in textElementOf, so fs
        // survives a round trip. fs 100 at scale 0.5 gives 53.19 px, and 53.19 x 0.94 / 0.5 gives
        // 100 again. Without fs the size is 32 sp.
        val textSize = if (element.fs > 0) (element.fs * s / 0.94).toFloat()
        else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32f, resources.displayMetrics)
        // Without a stored box, the text gets half the canvas width and a height of twice its text
        // size.
        val width = if (element.w > 0) (element.w * s).roundToInt() else canvasWidth / 2
        val height = if (element.h > 0) (element.h * s).roundToInt() else (textSize * 2).roundToInt()
        val textView = TextArtView(this, binding.editParentLayer, verticalDash, horizontalDash, width, height, textSize)
        textView.id = id
        textView.mTag = id.toString()
        textView.tag = id.toString()
        textView.text = element.txt
        // A font that cannot be found leaves the view's default typeface, but fontName still keeps
        // the name so it is saved.
        typefaceFor(element.font)?.let { textView.setTypefaceInternal(it) }
        textView.fontName = element.font
        textView.elementAlpha = (element.viewAlpha * 100).roundToInt()
        val color = if (element.clr.isNotEmpty()) element.clr else "#000000"
        textView.setColorInternal(parseColor(color), color)
        // alignIcon reads index 0 as left, 2 as right and anything else as centre; an aln that is
        // not a number falls back to 1.
        textView.setTextGravityIndex(element.aln.toIntOrNull() ?: 1)
        // The JSON stores letter spacing as an absolute ls, while the view stores it relative to
        // the font size: ls 10 with fs 100 gives 0.1. It is skipped when fs is missing, to avoid
        // dividing by zero.
        if (element.fs > 0 && element.ls != 0.0) textView.latterSpacing = (element.ls / element.fs).toFloat()
        // Line height is in design pixels in the JSON and in screen pixels on the view.
        if (element.lh > 0) textView.lineSpacing = (element.lh * s).toFloat()
        // caps has to equal a TextCaseType name exactly; otherwise the view keeps its default
        // case.
        TextCaseType.values().firstOrNull { it.name == element.caps }?.let { textView.textCaseIndex = it }
        textView.rotation = element.agl
        textView.setEventCallbackListener(TextArtTouchHandler(this))
        textView.setOnSelectListener(TextArtTagHandler(this, textView))
        // The view is added invisible and unpositioned; the layout listener receives its size and
        // target position.
        textView.visibility = View.INVISIBLE
        binding.editParentLayer.addView(textView)
        // New text is centred: a 1000 px canvas and a 500 px box give x = 250. Loaded text uses
        // its design position times scale.
        val x = if (select) (canvasWidth - width) / 2 else (element.x * s).roundToInt()
        val y = if (select) (canvasHeight - height) / 2 else (element.y * s).roundToInt()
        textView.viewTreeObserver.addOnGlobalLayoutListener(
            TextArtLayoutListener(textView, width, element, this, select, height, x, y)
        )
        return textView
    }

    /** A copy of layer [element] under a new id, for duplicates and text entered by the user. */
    private fun newLayerId(): Int {
        // Starts at nextLayerId and skips ids already used by a child of editParentLayer. For
        // example, with 5 and 6 taken it returns 7 and moves nextLayerId to 8.
        var id = nextLayerId
        while (binding.editParentLayer.findViewById<View>(id) != null) id++
        nextLayerId = id + 1
        return id
    }

    private fun typefaceFor(font: String): Typeface? {
        if (font.isEmpty()) return null
        // Font files are looked for beside the template first, as .ttf, then .otf, then .ttc, and
        // then at the path FileUtils.findFontFile returns; the first file that exists is used.
        val candidates = ArrayList<File>()
        for (ext in arrayOf(".ttf", ".otf", ".ttc")) {
            baseDir?.let { candidates.add(File(it, font + ext)) }
        }
        val installed = FileUtils.findFontFile(this, font)
        if (installed.isNotEmpty()) candidates.add(File(installed))
        val file = candidates.firstOrNull { it.exists() } ?: return null
        // A file that Typeface cannot load gives null instead of an exception.
        return try {
            Typeface.createFromFile(file)
        } catch (e: Exception) {
            null
        }
    }

    private fun resolveFile(name: String): File? {
        // An absolute path that exists is used as it is. Any other name is joined to baseDir, and
        // with no baseDir there is no file.
        if (name.isEmpty()) return null
        val direct = File(name)
        if (direct.isAbsolute && direct.exists()) return direct
        return baseDir?.let { File(it, name) }
    }

    private fun decodeFile(name: String): Bitmap? {
        val file = resolveFile(name) ?: return null
        // BitmapFactory returns null for a file it cannot decode, so callers treat null as both
        // missing and unreadable.
        return if (file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null
    }

    private fun parseColor(color: String): Int = try {
        // Both "FF0000" and "#FF0000" are accepted; a string that does not parse falls back to
        // black.
        Color.parseColor(if (color.startsWith("#")) color else "#$color")
    } catch (e: IllegalArgumentException) {
        Color.BLACK
    }

    // ---------------------------------------------------------------- bottom panels

    /** The main tools shown while no layer is selected; EditModeTask runs them by id. */
    private fun buildMainTools() {
        // The row order is background, text, graphics, photo, which differs from the id order, so
        // tools are matched by id and not by position.
        mainList.clear()
        mainList.add(toolItem(0, R.string.background, R.drawable.ic_background))
        mainList.add(toolItem(3, R.string.text, R.drawable.ic_text))
        mainList.add(toolItem(2, R.string.graphics, R.drawable.ic_graphics))
        mainList.add(toolItem(1, R.string.photo, R.drawable.ic_add_photo))
    }

    fun prepareMainBottomPanel() {
        showMainTools()
    }

    /** Puts the main tools in the tool row. */
    private fun showMainTools() {
        // Restores the four main tools together with their listener, which sends the tapped item
        // to postEditModeTask.
        dataList.clear()
        dataList.addAll(mainList)
        dataAdapter.setSelectionListener(mainToolListener)
        dataAdapter.notifyDataSetChanged()
    }

    private val mainToolListener = object : listener.ContentClickListener {
        override fun onContentClick(position: Int, contentData: Data) {
            postEditModeTask(contentData)
        }
    }

    private fun toolItem(id: Int, name: Int, icon: Int): Data {
        val data = Data()
        data.id = id
        data.name = getString(name)
        data.ratioImage = icon
        return data
    }

    /** Fills the tool row with the tools of the selected layer's type. */
    fun buildToolOptions() {
        // Each layer type has its own tool ids in row order. Any other type, including NONE, falls
        // back to the main tools and returns.
        val tools: IntArray = when (AppConstants.selectedElementType) {
            ElementType.TEXT -> intArrayOf(1, 4, 5, 6, 7, 8, 9, 10, 3, 2)
            ElementType.STICKER -> intArrayOf(5, 20, 6, 13, 14, 10, 3, 2)
            ElementType.STICKER_PHOTO -> intArrayOf(12, 26, 6, 13, 14, 10, 3, 2)
            ElementType.MASK -> intArrayOf(17, 12, 20, 6, 13, 14, 10, 16, 2)
            ElementType.BACKGROUND, ElementType.BG -> intArrayOf(5, 6, 13, 14, 19)
            else -> {
                showMainTools()
                return
            }
        }
        dataList.clear()
        for (id in tools) {
            // Ids map to a label and an icon. 16 and 19 both show reset, and any unlisted id, such
            // as 26 for photo stickers, shows the radius tool.
            val item: Data = when (id) {
                1 -> toolItem(id, R.string.edit, R.drawable.ic_edit)
                2 -> toolItem(id, R.string.delete, R.drawable.ic_delete)
                3 -> toolItem(id, R.string.duplicate, R.drawable.ic_duplicate)
                4 -> toolItem(id, R.string.font, R.drawable.ic_font)
                5 -> toolItem(id, R.string.color, R.drawable.ic_color)
                6 -> toolItem(id, R.string.opacity, R.drawable.ic_opacity)
                7 -> toolItem(id, R.string.spacing, R.drawable.ic_spacing)
                8 -> toolItem(id, R.string.align, alignIcon())
                9 -> toolItem(id, R.string.format, R.drawable.ic_format)
                10 -> toolItem(id, R.string.label_order, R.drawable.ic_order)
                12 -> toolItem(id, R.string.filter, R.drawable.ic_filter)
                13 -> toolItem(id, R.string.flip_horizontal, R.drawable.ic_flip_horizontal)
                14 -> toolItem(id, R.string.flip_vertical, R.drawable.ic_flip_vertical)
                16, 19 -> toolItem(id, R.string.reset, R.drawable.ic_reset)
                17 -> toolItem(id, R.string.replace, R.drawable.ic_add_photo)
                20 -> toolItem(id, R.string.tint, R.drawable.ic_tint)
                else -> toolItem(id, R.string.label_radius, R.drawable.ic_radius)
            }
            // Flip items show as on only when the selected sticker's flip value is exactly 1.
            if (id == 13 || id == 14) {
                val sticker = findSelectedView() as? StickerView
                item.flipEnabled = sticker != null && (if (id == 13) sticker.flipX else sticker.flipY) == 1
            }
            dataList.add(item)
        }
        // Taps in this row go to ContentActionHandler instead of the main tools' listener.
        dataAdapter.setSelectionListener(ContentActionHandler(this))
        dataAdapter.notifyDataSetChanged()
    }

    private fun alignIcon(): Int {
        val view = findSelectedView()
        // The align icon follows the selected text's gravity; when no text layer is selected it
        // shows centre.
        val gravity = if (view is TextArtView) view.getTextGravityIndex() else 1
        return when (gravity) {
            0 -> R.drawable.ic_align_left
            2 -> R.drawable.ic_align_right
            else -> R.drawable.ic_align_center
        }
    }

    /** Shows the panel area under the tool row: the sub-panel (showSubPanel) and the tools. */
    fun toggleElementPanel(title: String, showSubPanel: Boolean, showTools: Boolean) {
        // Without a sub-panel, any open panel fragment is removed first, and the toolbar title is
        // shown only together with a sub-panel.
        if (!showSubPanel) dismissSubPanelFragment(false)
        applyTextString(showSubPanel, title)
        binding.elementEditPanel.visibility = if (showSubPanel) View.VISIBLE else View.GONE
        binding.elementToolsPanel.visibility = if (showTools) View.VISIBLE else View.GONE
        binding.elementPanelLayout.visibility = View.VISIBLE
        // The highlighted item in the row is cleared each time the panel area is shown.
        ContentsAdapter.clearSelection(dataAdapter)
    }

    /** The title of the open sub-panel, shown in the toolbar. */
    fun applyTextString(show: Boolean, text: String) {
        binding.myToolbar.title = if (show) text else ""
    }

    fun showFragmentInLayout(layout: FrameLayout, fragment: PanelFragment) {
        binding.elementPanelLayout.visibility = View.VISIBLE
        layout.visibility = View.VISIBLE
        BaseShareActivity.showFragmentInLayout(this, layout, fragment)
    }

    /** Removes the open sub-panel, if any. */
    fun dismissSubPanelFragment(animate: Boolean) {
        // editPanel is cleared before the transaction, so a failed removal still leaves no panel
        // recorded. commitAllowingStateLoss lets the removal run even after the activity's state
        // was saved.
        val panel = editPanel ?: return
        editPanel = null
        try {
            val transaction = supportFragmentManager.beginTransaction()
            if (animate) transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            transaction.remove(panel).commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        binding.elementSubPanelContainer.visibility = View.GONE
    }

    fun resetSelectionState() {
        dismissSubPanelFragment(false)
        hideSubPanel()
    }

    fun resetPanels() {
        resetSelectionState()
        hideElementPanel()
    }

    /** Hides the open sub-panel; the main tools come back in the tool row. */
    fun hideElementPanel() {
        // Unlike resetSelectionState, this also hides the whole panel area, clears the title and
        // refills the row with the main tools.
        dismissSubPanelFragment(false)
        applyTextString(false, "")
        binding.elementEditPanel.visibility = View.GONE
        binding.elementPanelLayout.visibility = View.GONE
        showMainTools()
    }

    /** Hides the colour picker and the hex colour entry. */
    fun hideSubPanel() {
        binding.colorPickerView.visibility = View.GONE
        binding.layoutTextEditor.visibility = View.GONE
        binding.textEditorBackground.visibility = View.GONE
    }

    fun hideKeyboard() {
        // If nothing has focus, the hex colour field's window is used to hide the keyboard.
        val view = currentFocus ?: binding.editTextColor
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
        binding.editTextColor.clearFocus()
    }

    // ---------------------------------------------------------------- selection

    /** The layer view whose id is the selected index, or null. */
    fun findSelectedView(): View? {
        // An index of -1 means no selection. All children are scanned and the last one with a
        // matching id is returned.
        if (AppConstants.selectedIndex == -1) return null
        var found: View? = null
        for (i in 0 until binding.editParentLayer.childCount) {
            val child = binding.editParentLayer.getChildAt(i)
            if (child.id == AppConstants.selectedIndex) found = child
        }
        return found
    }

    /** Takes the selected look off every layer and hides the borders. */
    fun clearSelection() {
        // Text layers leave edit mode and text stickers hide their controls; the shared selection
        // index and type are left as they are.
        for (i in 0 until binding.editParentLayer.childCount) {
            when (val child = binding.editParentLayer.getChildAt(i)) {
                is TextArtView -> child.setEditMode(false)
                is StickerTextView -> child.setControlsShown(false)
            }
        }
        selectedView = null
        binding.selectedViewBorderUI.visibility = View.GONE
        binding.selectedBgBorderUI.visibility = View.GONE
        verticalDash.visibility = View.GONE
        horizontalDash.visibility = View.GONE
    }

    /** Drops the selection entirely: no layer selected, main tools shown. */
    private fun deselectAll() {
        // Unlike clearSelection, this also resets the shared index and type and hides both panels.
        AppConstants.selectedIndex = -1
        AppConstants.selectedElementType = ElementType.NONE
        clearSelection()
        hideSubPanel()
        hideElementPanel()
    }

    /** Draws the selection border around [view]; with show false (or no view) hides it. */
    fun showSelectionBorder(view: View?, show: Boolean) {
        // Both borders are hidden first, so at most one shows afterwards.
        binding.selectedViewBorderUI.visibility = View.GONE
        binding.selectedBgBorderUI.visibility = View.GONE
        if (view == null || !show) return
        selectedView = view
        val border = if (AppConstants.selectedElementType == ElementType.BACKGROUND) binding.selectedBgBorderUI
        else binding.selectedViewBorderUI
        val params = border.layoutParams
        // The border copies the layer's size, position and rotation, so it sits exactly over the
        // layer.
        params.width = view.width
        params.height = view.height
        border.layoutParams = params
        border.x = view.x
        border.y = view.y
        border.rotation = view.rotation
        border.visibility = View.VISIBLE
        // If the panel area is hidden, the layer's tools are built and shown along with the
        // border.
        if (binding.elementPanelLayout.visibility != View.VISIBLE) {
            buildToolOptions()
            toggleElementPanel("", false, true)
        }
    }

    fun setSelectedView(view: View?, show: Boolean) {
        selectedView = view
        showSelectionBorder(view, show)
    }

    fun updateSelection() {
        // The remembered view is preferred; otherwise the view is looked up by the shared index.
        showSelectionBorder(selectedView ?: findSelectedView(), true)
    }

    fun refreshSelectedView() {
        val view = findSelectedView() ?: return
        // A text layer shows its own edit handles; any other layer gets the border.
        if (view is TextArtView) view.setEditMode(true) else showSelectionBorder(view, true)
    }

    /** Selects a text layer: its handles show and the text tools replace the main tools. */
    fun selectTextView(view: TextArtView, tag: String) {
        // Moving from one text layer to another keeps an open sub-panel; coming from any other
        // type closes it.
        val sameType = AppConstants.selectedElementType == ElementType.TEXT
        if (!sameType) resetSelectionState()
        clearSelection()
        AppConstants.selectedElementType = ElementType.TEXT
        AppConstants.selectedIndex = view.id
        view.mSelectedTag = tag
        view.setEditMode(true)
        selectedView = view
        buildToolOptions()
        // With a sub-panel open, its current tab is selected again for the new text rather than
        // the tool row being reshown.
        if (editPanel == null) toggleElementPanel("", false, true) else editPanel!!.selectCurrentTab()
    }

    /** Selects a sticker or background layer and shows its tools. */
    fun selectSticker(sticker: StickerView, fromTap: Boolean, data: Any?) {
        // A different layer type closes the open sub-panel, because its tools belong to the old
        // type.
        if (AppConstants.selectedElementType != sticker.elementType) resetSelectionState()
        clearSelection()
        AppConstants.selectedElementType = sticker.elementType
        AppConstants.selectedIndex = sticker.id
        buildToolOptions()
        toggleElementPanel("", false, true)
        showSelectionBorder(sticker, true)
    }

    /** Applies a colour to the selected layer. */
    fun applyColorToSelected(hex: String, markChanged: Boolean) {
        val color = parseColor(hex)
        // Each kind of view takes the colour in its own way; any other view is left unchanged.
        when (val view = findSelectedView()) {
            is TextArtView -> view.setColorInternal(color, hex, true)
            is StickerTextView -> view.setColorAndLabel(color, hex)
            is MaskImageView -> {
                view.colorName = hex
                view.applyColorTint()
            }
            is StickerView -> {
                // A background switches from image to colour fill, so collectElements then saves
                // bgc and no image.
                if (view.elementType == ElementType.BACKGROUND) {
                    view.isImageAdd = false
                    view.colorStringName = hex
                    view.ColorFillTask(color, true, true).execute()
                } else {
                    view.colorStringName = hex
                }
            }
        }
        // With markChanged false the colour is applied without calling markReady, as
        // syncWhenOnlineColor does.
        if (markChanged) AppConstants.markReady()
    }

    /** Remembers a colour used in the project, for the colour panel's project colours. */
    fun addColorName(hex: String) {
        val colors = templateData?.hexColors ?: return
        // Empty and repeated colours are not added, so each colour appears once in currentText.
        if (hex.isNotEmpty() && !colors.contains(hex)) colors.add(hex)
        currentText = colors.joinToString(",")
    }

    /** Fills the selected layer with a texture drawable. */
    fun applyResourceTexture(name: String) {
        val sticker = findSelectedView() as? StickerView ?: return
        // getIdentifier returns 0 when no drawable has that name, and the layer is then left
        // unchanged.
        val id = resources.getIdentifier(name, "drawable", packageName)
        if (id != 0) {
            sticker.gradientEnabled = false
            sticker.gradientResourceName = ""
            sticker.isImageAdd = true
            sticker.replaceBitmap(BitmapFactory.decodeResource(resources, id), false)
        }
        // isDirty is reset whether or not a texture was found.
        isDirty = false
    }

    /** Reapplies the selected layer's colour after the panel's colours came back online. */
    fun syncWhenOnlineColor() {
        MyApplication.instance.syncWhenOnline()
        val view = findSelectedView()
        // Only a sticker that has a colour name is recoloured, and no change is marked.
        if (view is StickerView && view.colorStringName.isNotEmpty()) applyColorToSelected(view.colorStringName, false)
    }

    fun refreshEditor() {
        binding.editParentLayer.invalidate()
        binding.selectedViewBorderUI.visibility = View.GONE
        binding.selectedBgBorderUI.visibility = View.GONE
    }

    fun onElementDeleted() {
        hideElementPanel()
        clearSelection()
    }

    fun onDelayedRefresh() {
        // Posting through the same handler means the refresh runs 100 ms later, on the main
        // thread.
        handler.postDelayed(updateRunnable, 100)
    }

    fun clearText() {
        val view = findSelectedView()
        if (view is TextArtView) view.setTextInternal("")
    }

    fun copyMaskState(view: MaskImageView) {
        // The temp fields take the frame's current filter values.
        view.tempFilterName = view.filterName
        view.tempFilterUrl = view.filterUrl
        view.tempFilterId = view.filterId
        view.tempFilterCategoryId = view.filterCategoryId
        view.tempFilterFile = view.filterFile
    }

    fun copyFilterTempState(view: MaskImageView) = copyMaskState(view)

    /** Shows [view]'s colour and tint again after its panel state changed. */
    fun updateStickerView(view: MaskImageView, ready: Boolean) {
        view.applyValueTint()
        // The colour tint is reapplied only when the frame has a colour name; ready true also sets
        // the shared ready flag.
        if (view.colorName.isNotEmpty()) view.applyColorTint()
        if (ready) AppConstants.isReady = true
        view.invalidate()
    }

    /** Adds a copy of a text layer above the layers. */
    fun copyTextArtView(view: TextArtView) {
        val element = textElementOf(view)
        // The copy is shifted 20 screen pixels right and down, converted to design pixels; at
        // scale 0.5 that is 40.
        element.x += 20.0 / scale
        element.y += 20.0 / scale
        addTextElement(element, newLayerId(), false)
        AppConstants.markReady()
    }

    fun copyTextView(view: StickerTextView) {
        val copy = StickerTextView(this)
        // The copy gets a fresh id and the source's text, sits 20 px lower and further right, and
        // is added above every layer.
        copy.id = newLayerId()
        binding.editParentLayer.addView(copy, FrameLayout.LayoutParams(view.width, view.height))
        copy.getMainView().text = view.getText()
        copy.x = view.x + 20
        copy.y = view.y + 20
        AppConstants.markReady()
    }

    /**
     * Adds a sticker layer: [bitmap] (or the sticker [data]'s file) at [source]'s place and size
     * when copying, otherwise centred at a third of the canvas width.
     */
    @JvmOverloads
    fun addStickerElement(
        data: Data?, position: Int = 0, bitmap: Bitmap?, select: Boolean, type: ElementType,
        source: StickerView?, picture: String? = null
    ) {
        // The bitmap argument wins; otherwise the file FileUtils finds for data is decoded. With
        // neither, nothing is added.
        val image = bitmap ?: data?.let { FileUtils.findDataFilePath(this, it) }?.let { BitmapFactory.decodeFile(it) } ?: return
        val sticker = StickerView(this)
        sticker.elementType = type
        // picture comes from the argument, else from the copied source, else it stays empty.
        sticker.picture = picture ?: source?.picture ?: ""
        sticker.isPhoto = type == ElementType.STICKER_PHOTO
        val width: Double
        val height: Double
        val x: Double
        val y: Double
        // A copy takes the source's size and look and sits 20 screen pixels lower and further
        // right.
        if (source != null) {
            width = source.width.toDouble()
            height = source.height.toDouble()
            x = source.x + 20.0
            y = source.y + 20.0
            sticker.flipX = source.flipX
            sticker.flipY = source.flipY
            sticker.mCurrentRadius = source.mCurrentRadius
            sticker.colorStringName = source.colorStringName
            sticker.tintColorName = source.tintColorName
            sticker.tintAlpha = source.tintAlpha
            sticker.elementAlpha = source.elementAlpha
        } else {
            // A new sticker is a third of the canvas wide, keeps the image's shape and is centred.
            // A 900 x 1200 canvas and a 400 x 200 image give 300 x 150 at (300, 525).
            width = canvasWidth / 3.0
            height = width * image.height / image.width.coerceAtLeast(1)
            x = (canvasWidth - width) / 2
            y = (canvasHeight - height) / 2
        }
        sticker.bitmap = image
        sticker.mFilteredBitmap = image
        sticker.render()
        sticker.onTapListener = StickerView.OnTapListener { view, _ -> selectSticker(view, true, null) }
        addLayerView(sticker, newLayerId(), x, y, width, height, source?.rotation ?: 0f)
        AppConstants.markReady()
        // Selection is posted so it runs after the current message, once the view has been added
        // to the layer.
        if (select) sticker.post { selectSticker(sticker, false, null) }
    }

    // ---------------------------------------------------------------- pickers

    fun openMediaPicker(requestCode: Int, position: Int, multiple: Boolean) {
        launchRequest(requestCode, multiple, position)
    }

    fun pickImageForElement(requestCode: Int, reuse: Boolean, id: Int) {
        // Remembers which frame the picked photos are for.
        selectedIndex = id
        launchRequest(requestCode, reuse, id)
    }

    fun openImagePicker(requestCode: Int, reuse: Boolean) {
        // The second argument is passed on as launchRequest's multiple flag.
        launchRequest(requestCode, reuse, AppConstants.selectedIndex)
    }

    /** Opens the gallery picker; its result goes to ImagePickerResultHandler. */
    fun launchRequest(requestCode: Int, multiple: Boolean, position: Int) {
        // Counts the frame layers. Multiple selection is offered only for request 1111, with
        // multiple set and at least two frames. The picker's limit is then the frame count, for
        // example 3, and 1 otherwise.
        var frames = 0
        for (i in 0 until binding.editParentLayer.childCount) {
            if (binding.editParentLayer.getChildAt(i) is MaskImageView) frames++
        }
        val multipleMode = requestCode == 1111 && multiple && frames > 1
        // The shared launcher's callback is replaced before each launch, so the result goes to the
        // handler for this request.
        activityResultLauncher.callback = ImagePickerResultHandler(requestCode, false, position, position, this)
        activityResultLauncher.launcher.launch(
            Intent(this, MediaActivity::class.java)
                .putExtra("key_multiple_mode", multipleMode)
                .putExtra("key_mask_max_size", if (multipleMode) frames else 1)
                .putExtra("key_request_code", requestCode)
                .putExtra("key_crop_mode", false)
        )
    }

    /** Opens the graphics picker; the picked graphic comes back as a sticker layer. */
    fun openStickerPicker(categoryId: String) {
        activityResultLauncher.callback = app.editing.listeners.ActivityResultHelper.ResultCallback { result ->
            val data = result.data
            // Cancelled or empty results are ignored. The picked file's path arrives as
            // key_graphic_path and is added as a selected sticker.
            if (result.resultCode == RESULT_OK && data != null) {
                val path = data.getStringExtra("key_graphic_path") ?: return@ResultCallback
                AddStickerTask(
                    codeSticker = false, picturePath = path,
                    elementType = ElementType.STICKER
                ).execute()
            }
        }
        activityResultLauncher.launcher.launch(Intent(this, StickersActivity::class.java).putExtra("categoryId", categoryId))
    }

    /** Opens the text entry screen for a new text, or for [view]'s text. */
    fun openTextEditor(isEdit: Boolean = false, view: TextArtView? = null) {
        // Only an edit keeps a target layer; opening the screen for new text clears it.
        textEditTarget = if (isEdit) view else null
        activityResultLauncher.callback = app.editing.listeners.ActivityResultHelper.ResultCallback { result ->
            val text = result.data?.getStringExtra("textString")
            // A cancelled screen or blank text changes nothing.
            if (result.resultCode == RESULT_OK && !text.isNullOrBlank()) onTextEntered(text)
        }
        activityResultLauncher.launcher.launch(
            Intent(this, TextEditActivity::class.java).putExtra("text", if (isEdit) view?.text ?: "" else "")
        )
    }

    /** Puts the entered text in the edited layer, or adds it as a new selected text layer. */
    fun onTextEntered(text: String) {
        val target = textEditTarget
        // The target is cleared first, so a later result cannot edit the same layer again.
        textEditTarget = null
        // If the target was removed from the canvas in the meantime, the text becomes a new layer
        // instead.
        if (target != null && target.parent != null) {
            target.setTextInternal(text)
            // Selection is posted so it follows the text change on the next message.
            target.post { selectTextView(target, target.id.toString()) }
        } else {
            // New text is black and centre-aligned, and it is placed centred on the canvas and
            // selected.
            val element = ElementData()
            element.t = "tx"
            element.txt = text
            element.clr = "#000000"
            element.aln = "1"
            addTextElement(element, newLayerId(), true)
            AppConstants.markReady()
        }
    }

    fun openDeepLink(link: String) {
        // Only links containing "graphic" do anything; they open the graphics picker on the
        // GRAPHICS_ID category.
        if (link.contains("graphic")) openStickerPicker(intent.getStringExtra("GRAPHICS_ID") ?: "")
    }

    fun showVideoTutorialDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_video_tutorial, null)
        val dialog = AlertDialog.Builder(this).setView(dialogView).create()
        // The dialog view is passed to the cancel, dismiss and key listeners alike.
        dialog.setOnCancelListener(VideoStopOnCancelListener(dialogView, this))
        dialog.setOnDismissListener(VideoStopOnDismissListener(dialogView, this))
        dialog.setOnKeyListener(VideoStopOnKeyListener(dialogView, this))
        dialogView.findViewById<View>(R.id.btnUpgrade).setOnClickListener(PlusUpgradeClickListener(dialogView, this, dialog))
        dialog.show()
    }

    // ---------------------------------------------------------------- save and leave

    /** Reads every layer back into the template's layer list, bottom to top. */
    fun collectElements(): ArrayList<ElementData> {
        // Layers are read in child order, so the saved list keeps the bottom-to-top order;
        // children of any other kind are skipped.
        val elements = ArrayList<ElementData>()
        val s = scale
        for (i in 0 until binding.editParentLayer.childCount) {
            val view = binding.editParentLayer.getChildAt(i)
            // BackgroundImageView is tested before StickerView because a background is also a
            // StickerView (applyStickerState accepts both). In the other order, a background would
            // be saved as "stk".
            val element: ElementData = when (view) {
                is TextArtView -> textElementOf(view)
                is BackgroundImageView -> ElementData().apply {
                    t = "bg"
                    // The colour is written as six hex digits, without alpha or '#': 0xFF336699
                    // gives "336699", which addBackgroundElement reads back.
                    bgc = if (view.isImageAdd) "" else String.format("%06X", 0xFFFFFF and view.bgColor)
                    // File names use the child index i; ExportTask writes the bitmaps under
                    // exactly the same names.
                    img = if (view.isImageAdd) "layer_$i.png" else ""
                }
                is StickerView -> ElementData().apply {
                    t = if (view.elementType == ElementType.STICKER_PHOTO) "img" else "stk"
                    img = "layer_$i.png"
                    rad = view.mCurrentRadius.toDouble()
                }
                is MaskImageView -> ElementData().apply {
                    t = "msk"
                    img = "mask_$i.png"
                    // A photo file is named only when a photo was loaded into the frame (photo ==
                    // 1).
                    picture = if (view.photo == 1) "photo_$i.png" else ""
                    scale = view.currentScale
                    filterName = view.filterName
                    tintColorName = view.tintColorName
                    tintAlpha = view.tintAlpha
                    colorName = view.colorName
                    viewAlpha = view.elementAlpha / 100f
                }
                else -> continue
            }
            // This block also covers backgrounds, since they are StickerViews.
            if (view is StickerView) {
                element.flipX = view.flipX
                element.flipY = view.flipY
                element.colorName = view.colorStringName
                element.tintColorName = view.tintColorName
                element.tintAlpha = view.tintAlpha
                element.filterName = view.filterName
                element.viewAlpha = view.elementAlpha / 100f
            }
            // Converts screen to design pixels: x 200 at scale 0.5 is saved as 400.
            element.x = view.x / s.toDouble()
            element.y = view.y / s.toDouble()
            element.w = view.width / s.toDouble()
            element.h = view.height / s.toDouble()
            element.agl = view.rotation
            elements.add(element)
        }
        return elements
    }

    private fun textElementOf(view: TextArtView): ElementData {
        val s = scale.toDouble()
        return ElementData().apply {
            t = "tx"
            txt = view.text ?: ""
            font = view.fontName
            // The inverse of addTextElement's size conversion, so fs comes back as stored.
            fs = view.textSize * 0.94 / s
            // Saved as "#RRGGBB" with the alpha dropped.
            clr = String.format("#%06X", 0xFFFFFF and view.getTextColor())
            aln = view.getTextGravityIndex().toString()
            caps = view.textCaseIndex.name
            // Converts the relative letter spacing back to the absolute value in design pixels.
            ls = view.latterSpacing * fs
            lh = view.lineSpacing / s
            viewAlpha = view.elementAlpha / 100f
            x = view.x / s
            y = view.y / s
            w = view.width / s
            h = view.height / s
            agl = view.rotation
        }
    }

    /** The poster at the design size, drawn from the canvas and its layers. */
    fun renderPoster(): Bitmap {
        val template = templateData!!
        // The poster is created at the design size and filled with white first, so transparent
        // areas come out white.
        val bitmap = Bitmap.createBitmap(template.w, template.h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        // Scales the on-screen layer to the design size: a 1024 px wide layer and a 2048 px design
        // give a factor of 2. The canvas view is drawn first, then the layers over it.
        canvas.scale(template.w.toFloat() / binding.editParentLayer.width.coerceAtLeast(1),
            template.h.toFloat() / binding.editParentLayer.height.coerceAtLeast(1))
        binding.canvasView.draw(canvas)
        binding.editParentLayer.draw(canvas)
        return bitmap
    }

    fun saveImageAsync(openAfter: Boolean) {
        // SaveTask uses the template's fileType and always writes the project as well.
        SaveTask(openAfter).execute()
    }

    fun openSaveTemplate(path: String) {
        // The loading dialog from ExportTask is dismissed before the after-save screen opens.
        dismissLoadingDialog()
        startActivity(
            Intent(this, SaveTemplateActivity::class.java)
                .putExtra("imagePath", path)
                .putExtra("editMode", true)
        )
    }

    /** Leaves the editor; one opened from a link (deepLinkOpen) goes back through the app's start. */
    fun handleBack() {
        // Clears the shared selection and ready flag, so the next editor starts with no selection.
        AppConstants.selectedIndex = -1
        AppConstants.selectedElementType = ElementType.NONE
        AppConstants.isReady = false
        if (intent.getBooleanExtra("deepLinkOpen", false)) restartToSplash(false) else finish()
    }

    fun showAlertDialog(
        title: String, message: String, yesText: String, noText: String, neutralText: String,
        noListener: View.OnClickListener?, yesListener: View.OnClickListener?, neutralListener: View.OnClickListener?,
        dismissListener: android.content.DialogInterface.OnDismissListener?,
        cancelListener: android.content.DialogInterface.OnCancelListener?, isBold: Boolean
    ) {
        BaseShareActivity.showAlertDialog(
            this, title, message, yesText, noText, neutralText, true,
            noListener, yesListener, neutralListener, dismissListener, cancelListener, isBold
        )
    }

    override fun onBackPressed() {
        // Back first closes the text colour entry or the colour picker, if either is showing.
        if (binding.layoutTextEditor.visibility == View.VISIBLE || binding.colorPickerView.visibility == View.VISIBLE) {
            hideSubPanel()
            return
        }
        // Next, when a layer is selected or a panel is open, the panel's temp changes are reverted
        // and the selection is dropped.
        if (AppConstants.selectedIndex != -1 || editPanel != null) {
            editPanel?.revertTempChanges()
            deselectAll()
            return
        }
        androidx.activity.h(3, this).run()
    }

    /**
     * Writes the poster image and the project JSON (with the layers' images beside it) to
     * saved/<dir>/, copies the poster to the pictures folder, then opens the after-save screen
     * ([openAfter]) or leaves the editor. [saveProject] false writes only the poster.
     */
    open inner class ExportTask(val fileType: String, val saveProject: Boolean, val openAfter: Boolean) :
        CoroutineAsyncTask<Void, Void, String?>() {
        /**
         * The poster and layer bitmaps are captured on the main thread and written in the
         * background.
         */
        private var poster: Bitmap? = null
        private val layerImages = LinkedHashMap<String, Bitmap>()
        private var project: TemplateData? = null

        /**
         * Runs on the main thread. The selection is cleared before rendering, so edit handles and
         * borders do not end up in the poster.
         */
        override fun onPreExecute() {
            showLoadingDialog(this@EditActivity, "")
            showExistingLoadingDialog(false)
            clearSelection()
            poster = renderPoster()
            val template = templateData!!
            // The template's layers are replaced by the current views before the JSON is written.
            template.data = collectElements()
            // The bitmaps are keyed by child index, the same names collectElements put into the
            // JSON. A background is included only when it shows an image, and a frame's photo only
            // when one was loaded.
            for ((i, view) in (0 until binding.editParentLayer.childCount).map { it to binding.editParentLayer.getChildAt(it) }) {
                when (view) {
                    is StickerView -> if (view.elementType != ElementType.BACKGROUND || view.isImageAdd) view.bitmap?.let { layerImages["layer_$i.png"] = it }
                    is MaskImageView -> {
                        view.mMaskBitmap?.let { layerImages["mask_$i.png"] = it }
                        if (view.photo == 1) view.mOriginalBitmap?.let { layerImages["photo_$i.png"] = it }
                    }
                }
            }
            // Font files of text layers found beside baseDir are copied with the project; fonts
            // found only through FileUtils are not.
            for (element in template.data) {
                if (element.t.contains("tx")) baseDir?.let { dir ->
                    arrayOf(".ttf", ".otf", ".ttc").map { File(dir, element.font + it) }.firstOrNull { it.exists() }
                        ?.let { fontFiles.add(it) }
                }
            }
            project = template
        }

        /**
         * Initialised when the task is constructed, which is before onPreExecute fills it.
         */
        private val fontFiles = ArrayList<File>()

        override fun doInBackground(vararg params: Void): String? {
            return try {
                // Everything goes into the saved folder under saveDirName; mkdirs leaves an
                // existing folder as it is.
                val dir = File(FileUtils.getSavedDir(this@EditActivity), saveDirName)
                dir.mkdirs()
                // fileType "jpg" only changes the picture's extension; preview.png is always
                // written as PNG.
                val compress = if (fileType.equals("jpg", true)) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG
                FileOutputStream(File(dir, "preview.png")).use { poster!!.compress(Bitmap.CompressFormat.PNG, 100, it) }
                if (saveProject) {
                    for ((name, image) in layerImages) {
                        FileOutputStream(File(dir, name)).use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    }
                    // A font that already sits in the target folder, as happens once baseDir is
                    // the saved folder, is not copied onto itself.
                    for (font in fontFiles) if (font.canonicalFile != File(dir, font.name).canonicalFile) font.copyTo(File(dir, font.name), true)
                    File(dir, "$saveDirName.json").writeText(gson.toJson(project))
                }
                val pictures = FileUtils.getAppPicturesDir(this@EditActivity)
                val pictureName = saveDirName + if (compress == Bitmap.CompressFormat.JPEG) ".jpg" else ".png"
                FileUtils.saveBitmap(poster!!, pictureName, pictures)
                // Returns the picture's absolute path; any exception gives null.
                File(pictures, pictureName).absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        override fun onPostExecute(result: String?) {
            dismissLoadingDialog()
            // On failure the editor stays open and shows a message.
            if (result == null) {
                Toast.makeText(this@EditActivity, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                return
            }
            AppConstants.isReady = false
            // After the first save of a template or blank canvas, its temp working folder is
            // deleted. The saved folder then becomes the project and baseDir, so later saves
            // overwrite it and the layer file names resolve there.
            if (!fromMyProject) outputFile2?.let { FileUtils.deleteRecursivelyOptionally(it, true) }
            fromMyProject = true
            outputFile2 = File(FileUtils.getSavedDir(this@EditActivity), saveDirName)
            baseDir = outputFile2
            resultPath = result
            try {
                FileUtils.scanMediaFile(this@EditActivity, File(result))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Successful saves of a blank canvas are counted in BLANK_CANVAS_SAVE_COUNT.
            if (templateData?.isBlankCanvas() == 1) {
                storeUserData.putInt(storeUserData.getInt("BLANK_CANVAS_SAVE_COUNT") + 1, "BLANK_CANVAS_SAVE_COUNT")
            }
            sendBroadcast(Intent("ACTION_UPDATE_SAVED"))
            // Without openAfter, the editor is left. With an ad helper, ActivityTaskRunnable runs
            // with code 4; otherwise the after-save screen opens directly.
            if (!openAfter) {
                handleBack()
            } else if (adManager != null) {
                ActivityTaskRunnable(4, this@EditActivity).run()
            } else {
                openSaveTemplate(resultPath)
            }
        }
    }

    /**
     * A full project save; openAfter defaults to true, and the format falls back to "png" when
     * there is no template.
     */
    inner class SaveTask @JvmOverloads constructor(openAfter: Boolean = true) :
        ExportTask(templateData?.fileType ?: "png", true, openAfter)

    /** Loads a photo into a frame layer, then reapplies the frame's filter. */
    inner class LoadPhotoTask(@JvmField val targetView: MaskImageView, private val path: String) :
        CoroutineAsyncTask<Void, Void, Bitmap?>() {
        /**
         * Decoding runs in the background; a null result leaves the frame unchanged.
         */
        override fun doInBackground(vararg params: Void): Bitmap? = BitmapFactory.decodeFile(path)

        override fun onPostExecute(result: Bitmap?) {
            if (result == null) return
            // Marks the frame as filled, so collectElements saves its photo and AddImagesTask
            // skips it.
            targetView.photo = 1
            targetView.picturePath = path
            targetView.photoImg = path
            // The last argument is true only when the task finishes outside template placement and
            // the ready flag is set.
            targetView.applyBitmap(result, true, !applyingTemplate && AppConstants.isReady)
            // The placeholder whose tag equals the frame id is hidden and marked as having a
            // photo.
            binding.editParentLayer.findViewWithTag<PhotoImageView>(targetView.id)?.let {
                it.visibility = View.GONE
                it.photo = 1
            }
            // A frame with a filter name has the task handed to DeferredTaskRunnable with code 0
            // and this activity.
            if (targetView.filterName.isNotEmpty()) {
                DeferredTaskRunnable(0, this@EditActivity, this).run()
            }
        }
    }

    /**
     * Applies the filter image [file] (a colour lookup table of 8 x 8 cells) to [view]'s photo,
     * keeping its position and zoom.
     */
    inner class FilterTask(
        @JvmField val view: MaskImageView, private val filterId: Int, private val filterName: String,
        private val filterUrl: String, private val filterCategoryId: Int, private val file: File?,
        private val markChanged: Boolean
    ) : CoroutineAsyncTask<Void, Void, Bitmap?>() {
        private var source: Bitmap? = null

        override fun onPreExecute() {
            // The source is read on the main thread before the background work starts.
            source = view.mOriginalBitmap
        }

        override fun doInBackground(vararg params: Void): Bitmap? {
            val photo = source ?: return null
            // A missing or undecodable filter file gives back the unfiltered photo.
            if (file == null || !file.exists()) return photo
            val lut = BitmapFactory.decodeFile(file.absolutePath) ?: return photo
            return applyLookupTable(photo, lut)
        }

        override fun onPostExecute(result: Bitmap?) {
            if (result == null) return
            // Translation and zoom are read before applyFilter and handed to
            // TransformApplyRunnable, which is posted on the frame.
            val traX = kotlin.jvm.internal.Ref.FloatRef().apply { element = view.translateX }
            val traY = kotlin.jvm.internal.Ref.FloatRef().apply { element = view.translateY }
            val zoom = kotlin.jvm.internal.Ref.FloatRef().apply { element = view.currentScale.toFloat() }
            view.applyFilter(result, filterId, filterName, filterUrl, filterCategoryId, file, markChanged)
            view.post(TransformApplyRunnable(this, traX, traY, zoom))
        }
    }

    /** Redraws a frame layer's photo with its current filter, colour and tint. */
    inner class MaskViewTask(private val view: MaskImageView) : CoroutineAsyncTask<Void, Void, Void?>() {
        /**
         * No background work; the redraw happens in onPostExecute on the main thread.
         */
        override fun doInBackground(vararg params: Void): Void? = null

        override fun onPostExecute(result: Void?) {
            updateStickerView(view, false)
        }
    }

    /** Fills frame [id] (and, with several paths, the next empty frames) with the picked photos. */
    inner class AddImagesTask(
        private val id: Int, private val firstPath: String, private val paths: ArrayList<String>,
        private val reuse: Boolean, private val hasPosition: Boolean, private val position: Int
    ) : CoroutineAsyncTask<Void, Void, Void?>() {
        override fun doInBackground(vararg params: Void): Void? = null

        override fun onPostExecute(result: Void?) {
            dismissLoadingDialog()
            val frames = ArrayList<MaskImageView>()
            for (i in 0 until binding.editParentLayer.childCount) {
                val child = binding.editParentLayer.getChildAt(i)
                if (child is MaskImageView) frames.add(child)
            }
            // Only frame layers are searched; if none has the id, nothing is loaded.
            val first = frames.firstOrNull { it.id == id } ?: return
            LoadPhotoTask(first, firstPath).execute()
            // Frames without a photo, in layer order, receive paths after the first one; zip stops
            // at the shorter list. Frames A (the id), B empty, C filled and D empty with three
            // paths give A p0, B p1 and D p2.
            val others = frames.filter { it !== first && it.photo == 0 }
            for ((frame, path) in others.zip(paths.drop(1))) LoadPhotoTask(frame, path).execute()
            AppConstants.markReady()
        }
    }

    /** Adds a graphic or photo sticker from a picked file. */
    inner class AddStickerTask(
        private val sticker: Data? = null, private val codeSticker: Boolean, private val whitishStroke: Int = 0,
        private val isBundled: Int = 0, private val picturePath: String, private val elementType: ElementType
    ) : CoroutineAsyncTask<Void, Void, Bitmap?>() {
        /**
         * Paths starting with "http" are downloaded, and an I/O error gives null; any other path
         * is decoded from disk.
         */
        override fun doInBackground(vararg params: Void): Bitmap? = if (!picturePath.startsWith("http")) BitmapFactory.decodeFile(picturePath)
            else try { java.net.URL(picturePath).openStream().use { BitmapFactory.decodeStream(it) } } catch (e: java.io.IOException) { null }

        override fun onPostExecute(result: Bitmap?) {
            if (result == null) return
            // Added as a new, selected, centred sticker that keeps the picked path as its picture.
            addStickerElement(sticker, 0, result, true, elementType, null, picturePath)
        }
    }

    object Constants {
        const val DEFAULT_VALUE = 0
    }

    companion object {
        /** Read by the listeners the shrinker hoisted out of this class; it has no other use. */
        const val MAX_LAYERS = 0
        const val DEFAULT_VALUE = 0

        /**
         * A touch that reached a layer other than the selected one, or the area around the canvas:
         * on touch down the selection is dropped.
         */
        @JvmStatic
        fun dispatchEditTouch(activity: EditActivity, event: MotionEvent) {
            // Both touch down and touch up drop the selection; moves do not.
            if (event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_UP) {
                if (AppConstants.selectedIndex != -1 || AppConstants.selectedElementType != ElementType.NONE) {
                    activity.deselectAll()
                }
            }
        }

        /** A tap outside the selected layer drops the selection; one inside keeps it. */
        @JvmStatic
        fun handleTouchDown(activity: EditActivity, event: MotionEvent) {
            // The rectangle is in screen coordinates, matching rawX and rawY, so a touch inside
            // the selected layer returns without change.
            val selected = activity.findSelectedView()
            if (selected != null) {
                val rect = android.graphics.Rect()
                selected.getGlobalVisibleRect(rect)
                if (rect.contains(event.rawX.roundToInt(), event.rawY.roundToInt())) return
            }
            activity.deselectAll()
        }

        @JvmStatic
        fun refreshSelection(activity: EditActivity) {
            activity.refreshSelectedView()
        }

        /** Stores whether a purchase was found (pendingRequest) and tells the app when it changed. */
        @JvmStatic
        fun syncPremiumStatus(activity: EditActivity) {
            try {
                // The previous value is read before storing; the broadcast is sent only when it
                // differs, and the current tab is reselected even if storing failed.
                val wasPremium = activity.storeUserData.getBoolean("key_is_premium_purchased")
                activity.storeUserData.setBoolean("key_is_premium_purchased", activity.pendingRequest)
                activity.storeUserData.setBoolean(AppConstants.PURCHASE_UPDATED, activity.pendingRequest)
                if (wasPremium != activity.pendingRequest) {
                    activity.sendBroadcast(Intent(AppConstants.ACTION_PREMIUM_CHANGED))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                activity.editPanel?.selectCurrentTab()
            }
        }

        /** Looks up the subscriptions; PurchaseRestoreListener stores an active one. */
        @JvmStatic
        fun querySubscriptionProducts(activity: EditActivity) {
            try {
                val billing = activity.billingHelper
                // Runs only when the billing helper exists and is initialised; it asks about the
                // monthly and yearly products.
                if (billing != null && billing.isInitialized()) {
                    billing.getSubscriptionListingDetails(arrayListOf("sub.monthly", "sub.yearly"), PurchaseRestoreListener(activity))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /** Makes the open panel's temp (revert) values the current ones: its changes are kept. */
        @JvmStatic
        fun applyTempChanges(activity: EditActivity) {
            // Closes the panel without reverting it, clears the title and marks the edit with
            // markReady.
            activity.dismissSubPanelFragment(false)
            activity.applyTextString(false, "")
            AppConstants.markReady()
        }

        /** Applies an 8 x 8 lookup table image to [photo]. */
        fun applyLookupTable(photo: Bitmap, lut: Bitmap): Bitmap {
            val width = photo.width
            val height = photo.height
            val pixels = IntArray(width * height)
            photo.getPixels(pixels, 0, width, 0, 0, width, height)
            // The table holds 8 cells across, each cell pixels wide, so each channel is cut to
            // cell levels. A 512 px table gives cell 64: r 255, g 0, b 128 become 63, 0, 31, so x
            // = 7 x 64 + 63 = 511 and y = 3 x 64 + 0 = 192.
            val cell = lut.width / 8
            val lutPixels = IntArray(lut.width * lut.height)
            lut.getPixels(lutPixels, 0, lut.width, 0, 0, lut.width, lut.height)
            val levels = cell.coerceAtLeast(1)
            for (i in pixels.indices) {
                val c = pixels[i]
                val r = Color.red(c) * (levels - 1) / 255
                val g = Color.green(c) * (levels - 1) / 255
                val b = Color.blue(c) * (levels - 1) / 255
                val lx = (b % 8) * cell + r
                val ly = (b / 8) * cell + g
                val index = ly * lut.width + lx
                // The source pixel keeps its own alpha and takes the table's RGB; an index outside
                // the table leaves the pixel unchanged.
                if (index in lutPixels.indices) pixels[i] = (c and -0x1000000) or (lutPixels[index] and 0xFFFFFF)
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        }
    }
}
