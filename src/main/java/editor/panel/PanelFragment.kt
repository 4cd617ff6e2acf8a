/*
 * A bottom editing panel for one tool, made by Factory.newInstance and given the canvas through
 * bindViews. onViewCreated hides every section, builds the HSL bars and then shows only the
 * section the panel type needs. The listener classes in this package call back into its public
 * fields and methods. Every read of the current layer goes through selectedView, which looks up
 * AppConstants.selectedIndex among containerGroup's children. The slider update methods resync the
 * controls after that layer changes and return early before the binding exists or under another
 * panel type. Filter and font lists arrive through view-model LiveData observers tied to the
 * view's lifecycle, and revertTempChanges puts the layer back on cancel.
 */
package editor.panel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import api.Resource
import app.asset.PreferenceStore
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.talrivo.activities.BaseShareActivity
import com.talrivo.editing.enums.ContentType
import com.talrivo.editing.enums.DownloadState
import com.talrivo.pojos.TemplateItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.ColorAdapter
import app.adapter.ContentsAdapter
import app.adapter.PanelAdapter
import app.adapter.PanelAdapter2
import app.asset.AppConstants
import app.asset.FileUtils
import app.colorpicker.PickerGroup
import app.base.ResourceDownloadFragment
import androidx.lifecycle.ViewModelProvider
import app.databinding.EditorBinding
import app.download.ContentDownloader
import app.editing.gestures.BackgroundImageView
import app.editing.gestures.MaskImageView
import app.editing.gestures.StickerView
import app.view.text.StickerTextView
import com.talrivo.R
import com.talrivo.colorpicker.hsl.HSLColorPickerSeekBar
import com.talrivo.colorpicker.model.IntegerHSLColor
import com.talrivo.editing.EditActivity
import com.talrivo.editing.enums.PanelType
import com.talrivo.editing.model.TemplateData
import com.skydoves.colorpickerview.ColorPickerView
import com.talrivo.editing.views.textview.TextArtView
import com.talrivo.pojos.ColorNameItem
import com.talrivo.pojos.Data
import com.talrivo.utils.CoroutineAsyncTask
import com.talrivo.viewModel.HomeViewModel
import java.io.File

/**
 * The editor's bottom panel for one tool ([panelType]) working on the selected layer of the
 * canvas given to [bindViews]: a seek bar (opacity, tint, corner radius), two seek bars (spacing),
 * a list of choices (text case, order) or a list of colours, fonts or filters.
 */
class PanelFragment : ResourceDownloadFragment() {
    /**
     * Set in onCreateView. The refresh methods test isInitialized, so calls that arrive before the
     * view exists are ignored.
     */
    lateinit var binding: EditorBinding
    /**
     * Read once in onViewCreated to pick the section, and again by each refresh method to decide
     * whether it applies.
     */
    @JvmField var panelType: PanelType = PanelType.COLORS
    @JvmField var templateData: TemplateData? = null
    @JvmField var mode: Int = 2
    /**
     * bindViews sets this and parentLayout to the same layer group. This one is searched for the
     * selected layer and reordered by revertTempChanges.
     */
    @JvmField var containerGroup: ViewGroup? = null
    @JvmField var parentLayout: ViewGroup? = null
    @JvmField var colorPicker: ColorPickerView? = null
    /**
     * The PanelAdapter currently on recyclerViewColors. prepareColorPanel and showDrawables
     * replace it, and the codes tab puts stickerAdapter on the row instead.
     */
    @JvmField var colorAdapter: PanelAdapter? = null
    @JvmField var fontAdapter: PanelAdapter2? = null
    @JvmField var stickerAdapter: ColorAdapter? = null
    @JvmField var backgroundAdapter: PanelAdapter? = null
    @JvmField var filterAdapter: PanelAdapter? = null
    @JvmField var contentAdapter: ContentsAdapter? = null
    @JvmField var contentDownloader: ContentDownloader? = null
    @JvmField var favoriteItems = ArrayList<Data>()
    @JvmField var fontItems2 = ArrayList<Data>()
    /**
     * Rebuilt by prepareColorPanel with colour entries and by showDrawables with three drawable
     * names; each then sets a new adapter.
     */
    @JvmField var colorItems = ArrayList<Data>()
    /**
     * Shared by the format and order choices and by the filter list; whichever of showContents or
     * the filter observer ran last fills it.
     */
    @JvmField var contentItems = ArrayList<Data>()
    @JvmField var filterCategoriesList = ArrayList<Data>()
    /**
     * The tab position to come back to. TabSelectListener, selectGradientTab and showContentList
     * set it, and selectCurrentTab clamps it into the current tab range.
     */
    @JvmField var pendingIndex = 0
    /**
     * Listed before the built-in palette; addColorItem puts new codes at the front.
     */
    @JvmField var projectColors = ArrayList<String>()
    @JvmField var imagePaths: ArrayList<String>? = null

    val downloader: ContentDownloader? get() = contentDownloader

    fun getPanelType(): PanelType = panelType

    /** The canvas layers this panel edits and the colour picker it may show. */
    fun bindViews(layer: ViewGroup, wrapper: ViewGroup, picker: ColorPickerView?) {
        // containerGroup and parentLayout both point at the same layer group.
        containerGroup = layer
        parentLayout = layer
        colorPicker = picker
    }

    /** The project's own colours (comma separated) and photos, offered first in the colour list. */
    fun setProjectColors(colors: String?, paths: ArrayList<String>?) {
        projectColors.clear()
        // Example: " #FF0000, ,#00FF00" gives ["#FF0000", "#00FF00"], and null leaves the list
        // empty. Codes are not checked here, so a bad one throws from Color.parseColor when the
        // colour list is built.
        colors?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.let { projectColors.addAll(it) }
        imagePaths = paths
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Stored before any section is built; the builders return early while it is null.
        parentActivity = requireActivity() as AppCompatActivity
        binding = EditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each section starts hidden, so only the ones the branch below turns on are visible.
        // layoutMultiColors is left to TabSelectListener.
        binding.tabLayout.visibility = View.GONE
        (binding.opacitySeekBar.parent as View).visibility = View.GONE
        (binding.radiusSeekBar.parent as View).visibility = View.GONE
        binding.recyclerViewColors.visibility = View.GONE
        binding.fontRecyclerView.visibility = View.GONE
        binding.contentList.visibility = View.GONE
        // The HSL bars are built for every panel type, including types that never show them.
        setupHslPickers()
        // COLORS, and any type not named in this when, falls to the else branch and gets the
        // colour tabs.
        when (panelType) {
            PanelType.OPACITY -> {
                showSeekBar(OpacitySeekListener(this))
                updateAlphaProgress()
            }
            // The tint panel uses the opacity bar for strength and the colour list for the tint
            // colour.
            PanelType.TINT -> {
                showSeekBar(EffectIntensityListener(this))
                updateTintSliders()
                prepareColorPanel(true)
            }
            PanelType.IMAGE_RADIUS -> {
                (binding.radiusSeekBar.parent as View).visibility = View.VISIBLE
                binding.radiusSeekBar.setOnSeekBarChangeListener(StickerRadiusListener(this))
                updateStickerProgress()
            }
            // Letter spacing goes on opacitySeekBar and line spacing on radiusSeekBar.
            PanelType.SPACING -> {
                showSeekBar(LetterSpacingSeekListener(this))
                (binding.radiusSeekBar.parent as View).visibility = View.VISIBLE
                binding.radiusSeekBar.setOnSeekBarChangeListener(LineSpacingSeekListener(this))
                updateSpacingSliders()
            }
            // Ids 22-25 are the text cases and ids 100-103 are the order moves; showContents maps
            // each id to its label.
            PanelType.FORMAT -> showContents(intArrayOf(22, 23, 24, 25), ContentApplyListener(this))
            PanelType.ORDER -> showContents(intArrayOf(100, 101, 102, 103), ContentSelectListener(this))
            PanelType.FONTS -> setupFontTabs()
            PanelType.FILTER -> selectFilterCategoryTab()
            else -> setupColorTabs()
        }
    }

    /** The colour tabs (TabSelectListener ids): colours, codes with the hex entry, custom (HSL), a background's gradient, texture and photo. */
    private fun setupColorTabs() {
        // colorItems is built first so its entries can be copied into the shared colorNameItems
        // list.
        prepareColorPanel(true)
        AppConstants.colorNameItems.clear()
        // The placeholder at position 0 keeps list positions in line with ColorItemClickListener,
        // which treats position 0 as hex entry. This global list is cleared and rebuilt each time
        // the colour tabs are set up.
        AppConstants.colorNameItems.add(ColorNameItem(-1))
        // Skipping negative ids drops the -11 picker entry that prepareColorPanel adds for the
        // colours panel.
        for (item in colorItems.filter { it.id >= 0 }) AppConstants.colorNameItems.add(ColorNameItem(Color.parseColor(item.colorHexString), item.colorHexString, false))
        val tabs = binding.tabLayout
        val names = mapOf(2 to R.string.color, 6 to R.string.color_codes, 4 to R.string.custom_color, 3 to R.string.gradient, 5 to R.string.texture, 1 to R.string.photo)
        // mapOf keeps insertion order. A background layer gets colours, codes, custom, gradient,
        // texture and photo; other layers get colours, codes and custom. The custom tab is at
        // position 2 in both cases, and TabSelectListener relies on that.
        for (id in if (selectedView() is BackgroundImageView) names.keys else names.keys - setOf(1, 3, 5)) tabs.addTab(tabs.newTab().setId(id).setText(names.getValue(id)))
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab does not run it.
        tabs.addOnTabSelectedListener(TabSelectListener(this))
        tabs.visibility = View.VISIBLE
    }

    /** The hue, saturation and lightness bars of the multi-colour tab, kept in step by a PickerGroup. */
    private fun setupHslPickers() {
        // One bar is made per HSLColorPickerSeekBar.Mode. Each bar reports to the group and is
        // kept in its pickers list, and ColorPickListener is registered once on the group, not on
        // each bar.
        val group = PickerGroup<IntegerHSLColor>()
        for (mode in HSLColorPickerSeekBar.Mode.values()) {
            val bar = HSLColorPickerSeekBar(requireContext())
            bar.mode = mode
            bar.addListener(group)
            group.pickers.add(bar)
            binding.layoutMultiColors.addView(bar)
        }
        group.listeners.add(ColorPickListener(this))
    }

    private fun showSeekBar(listener: android.widget.SeekBar.OnSeekBarChangeListener) {
        (binding.opacitySeekBar.parent as View).visibility = View.VISIBLE
        // Only the listener changes here; the caller's update method sets the progress afterwards.
        binding.opacitySeekBar.setOnSeekBarChangeListener(listener)
    }

    private fun showContents(ids: IntArray, listener: listener.ContentClickListener) {
        // Does nothing until onCreateView has stored the activity.
        val activity = parentActivity ?: return
        contentItems.clear()
        val names = intArrayOf(
            R.string.text_case_none, R.string.text_case_upper, R.string.text_case_lower, R.string.text_case_title,
            R.string.order_front, R.string.order_back, R.string.order_backward, R.string.order_forward
        )
        for (id in ids) {
            val item = Data()
            item.id = id
            // A case id minus 22 gives its label index (22 → 0, 25 → 3), and an order id minus 96
            // gives its index (100 → 4, 103 → 7), matching the order of names. Any id outside
            // 22-25 and 100-103 would fall outside the array.
            item.name = getString(names[if (id < 100) id - 22 else id - 96])
            item.ratioImage = R.drawable.ic_format
            // Every choice starts enabled, and updateElementOrder then narrows them for the order
            // panel.
            item.orderEnabled = true
            contentItems.add(item)
        }
        contentAdapter = ContentsAdapter(activity, contentItems)
        contentAdapter!!.setSelectionListener(listener)
        binding.contentList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        binding.contentList.adapter = contentAdapter
        binding.contentList.visibility = View.VISIBLE
        // Each of these calls checks panelType itself, so only the one that matches this panel
        // acts.
        updateElementOrder()
        syncTextCaseTab()
    }

    /** The selected layer of the canvas, or null. */
    fun selectedView(): View? {
        val group = containerGroup ?: return null
        var found: View? = null
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            // Every child is checked, so when ids repeat the last match wins. The result is null
            // when there is no group or no child has the id.
            if (child.id == AppConstants.selectedIndex) found = child
        }
        return found
    }

    // ------------------------------------------------------------ refreshes

    fun selectCurrentTab() {
        if (!::binding.isInitialized) return
        val tabs = binding.tabLayout
        // Example: pendingIndex 5 with three tabs selects position 2, and -1 selects 0. Selecting
        // a tab runs the tab listener for it.
        if (tabs.tabCount > 0) tabs.selectTab(tabs.getTabAt(pendingIndex.coerceIn(0, tabs.tabCount - 1)))
        updateColorSelection()
    }

    fun selectColorTab(solid: Boolean) {
        // Only a solid colour refreshes the highlight; other tab kinds keep their own selection.
        if (solid) updateColorSelection()
    }

    fun selectGradientTab(tab: Int, gradientName: String) {
        // The index is only stored here, and selectCurrentTab applies it later. An empty name
        // leaves the adapter's selection as it was.
        pendingIndex = tab
        if (gradientName.isNotEmpty()) colorAdapter?.selectColor(gradientName)
    }

    fun updateColorSelection() {
        // Each layer type keeps its colour under its own property. Any other type, or no
        // selection, passes an empty name.
        val colorName = when (val view = selectedView()) {
            is TextArtView -> view.colorName
            is MaskImageView -> view.colorName
            is StickerView -> view.colorStringName
            else -> ""
        }
        colorAdapter?.selectByColorName(colorName)
    }

    fun updateTintSliders() {
        if (!::binding.isInitialized || panelType != PanelType.TINT) return
        // Tint strength is a fraction from 0 to 1 shown as a percentage, so 0.35 → 35. A text
        // layer shows its line spacing minus 10 instead, and with no tintable layer the bar shows
        // 50.
        val progress = when (val view = selectedView()) {
            is MaskImageView -> (view.tintAlpha * 100).toInt()
            is StickerView -> (view.tintAlpha * 100).toInt()
            is TextArtView -> (view.lineSpacing - 10).toInt()
            else -> 50
        }
        setProgress(progress)
    }

    fun updateStickerProgress() {
        if (!::binding.isInitialized || panelType != PanelType.IMAGE_RADIUS) return
        (selectedView() as? StickerView)?.let {
            // The radius is stored as a percentage and shown as it is; a non-sticker layer leaves
            // the bar unchanged.
            binding.radiusSeekBar.progress = it.mCurrentRadius
            binding.radiusText.text = "${it.mCurrentRadius}%"
        }
    }

    fun updateAlphaProgress() {
        if (!::binding.isInitialized || panelType != PanelType.OPACITY) return
        // A background stores its alpha as a fraction (0.8 → 80), while the other layers already
        // store a percentage. With nothing selected the bar shows 100.
        val progress = when (val view = selectedView()) {
            is BackgroundImageView -> (view.mAlpha * 100).toInt()
            is MaskImageView -> view.elementAlpha
            is StickerView -> view.elementAlpha
            is TextArtView -> view.elementAlpha
            else -> 100
        }
        setProgress(progress)
    }

    /**
     * Shared by the opacity and tint panels, which both use opacitySeekBar and opacityText.
     */
    private fun setProgress(progress: Int) {
        binding.opacitySeekBar.progress = progress
        binding.opacityText.text = "$progress%"
    }

    fun updateSpacingSliders() {
        if (!::binding.isInitialized || panelType != PanelType.SPACING) return
        val view = selectedView() as? TextArtView ?: return
        // Progress is letter spacing × 20 + 8, rounded, so 0.1 → 10 and 0 → 8.
        binding.opacitySeekBar.progress = Math.round(view.latterSpacing * 20 + 8)
        // Line spacing is offset by 10 and floored at 0, so 25 → 15 and 6 → 0.
        binding.radiusSeekBar.progress = (view.lineSpacing - 10).toInt().coerceAtLeast(0)
    }

    /** Enables the order choices that can move the selected layer. */
    fun updateElementOrder() {
        if (panelType != PanelType.ORDER) return
        val group = containerGroup ?: return
        val view = selectedView() ?: return
        // The child index is the stacking order, with index 0 drawn first.
        val index = group.indexOfChild(view)
        for (item in contentItems) {
            item.orderEnabled = when (item.id) {
                // Example with three layers: the bottom one at index 0 enables only 100 and 103
                // (front and forward), and the top one at index 2 enables only 101 and 102. A
                // layer in the middle enables all four.
                100, 103 -> index < group.childCount - 1
                else -> index > 0
            }
        }
        // The whole list is redrawn, because any item's flag may have changed.
        contentAdapter?.notifyDataSetChanged()
    }

    fun updateFilterSelection() {
        val filterName = when (val view = selectedView()) {
            is MaskImageView -> view.filterName
            is StickerView -> view.filterName
            else -> ""
        }
        // Matches the layer's filter name against the loaded list. When no name matches, or no
        // filter layer is selected, id -1 is selected.
        filterAdapter?.selectById(contentItems.firstOrNull { it.name == filterName }?.id ?: -1)
    }

    /** Shows the server's filter categories as tabs; a tab's filters are listed by showContentList. */
    fun selectFilterCategoryTab() {
        // Both checks run before any observer is attached, so the panel needs its activity and its
        // binding.
        val activity = parentActivity ?: return
        if (!::binding.isInitialized || panelType != PanelType.FILTER) return
        // Scoped to the activity, so every panel shares this model and its LiveData.
        // showContentList uses the instance assigned here.
        homeViewModel = ViewModelProvider(activity)[HomeViewModel::class.java]
        contentDownloader = ContentDownloader(activity, ContentType.FILTER, FileUtils.getFiltersDir(activity).absolutePath)
        contentDownloader!!.listener = object : ContentDownloader.DownloadListener {
            override fun onStatusChanged(data: Data?, status: DownloadState?) {
                // Only a finished download that has data goes on, as kind 1, the same kind a tap
                // on a real filter uses.
                if (status == DownloadState.DOWNLOAD_COMPLETED && data != null) FilterItemRunnable(1, this@PanelFragment, data).run()
            }
        }
        // Observers are attached before getFilterCategories is called at the end, so the first
        // answer is seen, and they stop with the view's lifecycle. Anything other than a
        // successful result with data is ignored, and the current tabs stay.
        homeViewModel.filterCategoriesResult.observe(viewLifecycleOwner) { result ->
            val categories = (result as? Resource.Success)?.value?.data ?: return@observe
            filterCategoriesList.clear()
            filterCategoriesList.addAll(categories)
            // Old listeners are cleared first, so repeated results do not stack them. Adding the
            // first tab selects it, which runs FilterTabListener and loads that category's
            // filters.
            binding.tabLayout.clearOnTabSelectedListeners()
            binding.tabLayout.removeAllTabs()
            binding.tabLayout.addOnTabSelectedListener(FilterTabListener(this))
            for (category in categories) binding.tabLayout.addTab(binding.tabLayout.newTab().setText(category.name))
            binding.tabLayout.visibility = View.VISIBLE
        }
        homeViewModel.filterContentsResult.observe(viewLifecycleOwner) { result ->
            val filters = (result as? Resource.Success)?.value?.data ?: return@observe
            contentItems.clear()
            // A -11 entry goes first. A tap on it runs FilterItemRunnable with kind 0, and a tap
            // on any other entry uses kind 1.
            contentItems.add(Data().also { it.id = -11 })
            contentItems.addAll(filters)
            // Each answer gets a new adapter, and then the current layer's filter is marked.
            filterAdapter = PanelAdapter(activity, contentItems, PanelType.FILTER, false)
            filterAdapter!!.selectionListener = object : listener.ContentClickListener {
                override fun onContentClick(position: Int, contentData: Data) {
                    FilterItemRunnable(if (contentData.id == -11) 0 else 1, this@PanelFragment, contentData).run()
                }
            }
            binding.contentList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            binding.contentList.adapter = filterAdapter
            binding.contentList.visibility = View.VISIBLE
            updateFilterSelection()
        }
        homeViewModel.getFilterCategories()
    }

    /**
     * The server's font categories as tabs and the fonts of the chosen one below (from the answers
     * the start cached, else asked for); a tap applies a font to the selected text, downloading it
     * first, or sends an unpaid user to the upgrade.
     */
    fun setupFontTabs() {
        // Fonts need a BaseShareActivity for its fontViewModel; with any other activity the method
        // does nothing.
        val activity = parentActivity as? BaseShareActivity ?: return
        if (!::binding.isInitialized) return
        contentDownloader = ContentDownloader(activity, ContentType.FONT, FileUtils.getFontsDir(activity).absolutePath)
        contentDownloader!!.listener = object : ContentDownloader.DownloadListener {
            override fun onStatusChanged(data: Data?, status: DownloadState?) {
                // A finished download is applied only if that font is still in the current list,
                // and its index there is passed on.
                if (status == DownloadState.DOWNLOAD_COMPLETED && data != null && fontItems2.contains(data)) {
                    ApplyFontToViewsTask(fontItems2.indexOf(data), this@PanelFragment, data).run()
                }
            }
        }
        (selectedView() as? TextArtView)?.let {
            // Saved before any font is applied, so revertTempChanges can restore them.
            openFontName = it.fontName
            openTypeface = it.typeFace
        }
        val model = activity.fontViewModel
        binding.tabLayout.visibility = View.VISIBLE
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tag is the category Data attached when the tab was added.
                loadFonts(tab.tag as Data)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        model.categoriesLiveData.observe(viewLifecycleOwner) { result ->
            if (binding.tabLayout.tabCount == 0) result?.value?.data?.forEach {
                // Tabs are added only while none exist, so a repeated answer does not duplicate
                // them. The first tab added is selected and loads its fonts.
                binding.tabLayout.addTab(binding.tabLayout.newTab().setText(it.name).setTag(it))
            }
        }
        model.fontsLiveData.observe(viewLifecycleOwner) { result -> result?.value?.let { showFonts(activity, it.data) } }
        val cached = PreferenceStore(activity).getString("RESPONSE_FONTS_CATEGORY")
        // When nothing is cached the server is asked. Otherwise the stored JSON is parsed and set
        // straight into the LiveData, where the observers above receive it; malformed JSON makes
        // Gson throw.
        if (cached.isEmpty()) model.getFontsCategory()
        else model.categoriesLiveData.value = Resource.Success(Gson().fromJson(cached, TemplateItem::class.java))
    }

    /** The selected text's font when the font panel opened, put back on cancel. */
    private var openFontName = ""
    private var openTypeface: Typeface? = null

    /** The fonts of [category], from the cached answer or the server. */
    fun loadFonts(category: Data) {
        val activity = parentActivity as? BaseShareActivity ?: return
        val cached = PreferenceStore(activity).getString("RESPONSE_FONTS_CONTENTS_BY_" + category.id)
        // Each category has its own cache key: the prefix followed by the id, so id 7 →
        // RESPONSE_FONTS_CONTENTS_BY_7.
        if (cached.isEmpty()) activity.fontViewModel.getFonts(category.id)
        else activity.fontViewModel.fontsLiveData.value = Resource.Success(Gson().fromJson(cached, TemplateItem::class.java))
    }

    private fun showFonts(activity: AppCompatActivity, fonts: List<Data>) {
        // Each answer replaces both the list and the adapter.
        fontItems2.clear()
        fontItems2.addAll(fonts)
        fontAdapter = PanelAdapter2(activity, fontItems2, PanelType.FONTS)
        fontAdapter!!.listener = object : listener.ContentClickListener {
            override fun onContentClick(position: Int, contentData: Data) {
                // Posted to the list, so the font is applied after the current click handling
                // finishes.
                binding.fontRecyclerView.post(ApplyFontToViewsTask(position, this@PanelFragment, contentData))
            }
        }
        binding.fontRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        binding.fontRecyclerView.adapter = fontAdapter
        binding.fontRecyclerView.visibility = View.VISIBLE
    }

    fun syncTextCaseTab() {
        if (panelType != PanelType.FORMAT) return
        val view = selectedView() as? TextArtView ?: return
        // Example: a textCaseIndex ordinal of 0 or 1 selects 22, ordinal 2 selects 23, and any
        // ordinal of 4 or higher is capped at 25.
        contentAdapter?.selectById(22 + maxOf(0, view.textCaseIndex.ordinal - 1).coerceAtMost(3))
    }

    /** The colour list: the project's colours, then a palette. */
    fun prepareColorPanel(solid: Boolean) {
        val activity = parentActivity ?: return
        colorItems.clear()
        // Project colours come first. distinct keeps the first copy, so a project colour equal to
        // a built-in one keeps its earlier place. Matching is by exact string, so "#f44336" and
        // "#F44336" are both kept.
        val palette = projectColors + listOf(
            "#FF000000", "#FFFFFFFF", "#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3",
            "#00BCD4", "#4CAF50", "#CDDC39", "#FFEB3B", "#FF9800", "#795548", "#9E9E9E"
        )
        for ((i, hex) in palette.distinct().withIndex()) {
            val item = Data()
            // Ids are positions in the deduplicated list, so they run 0 to 13 when there are no
            // project colours.
            item.id = i
            item.colorHexString = hex
            item.colorHexCode = Color.parseColor(hex)
            item.free = 1
            colorItems.add(item)
        }
        // Only the colours panel gets the -11 entry at the front, and a tap on it opens the
        // picker; the tint panel has no such entry.
        if (panelType == PanelType.COLORS) colorItems.add(0, Data().also { it.id = -11 })
        // colorItems is filled even before the view exists, but the adapter is made only once the
        // binding is set.
        if (!::binding.isInitialized) return
        colorAdapter = PanelAdapter(activity, colorItems, panelType, false)
        colorAdapter!!.selectionListener = object : listener.ContentClickListener {
            override fun onContentClick(position: Int, contentData: Data) {
                if (contentData.id == -11) showColorPicker() else applyColor(contentData.colorHexString)
            }
        }
        binding.recyclerViewColors.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerViewColors.adapter = colorAdapter
        binding.recyclerViewColors.visibility = View.VISIBLE
        updateColorSelection()
    }

    /** Shows the colour picker over the panel; its done button applies the picked colour (ColorPickClickListener). */
    private fun showColorPicker() {
        // Nothing happens when bindViews was given no picker.
        val picker = colorPicker ?: return
        picker.findViewById<View>(R.id.colorPickerDone).setOnClickListener(app.editing.listeners.ColorPickClickListener(activity as EditActivity, 0))
        // The layout listener is added before the picker is shown, so it runs after the layout
        // that the visibility change brings.
        picker.viewTreeObserver.addOnGlobalLayoutListener(ColorPickerLayoutListener(this))
        picker.visibility = View.VISIBLE
    }

    /** The gradient list (drawables gradient_1..3); a tap fills the background with one. */
    fun setupGradients() {
        // Marking is skipped when showDrawables built nothing. The current sticker's gradient name
        // is marked, or an empty name for other layers.
        if (!showDrawables("gradient_") { applyGradient(it) }) return
        colorAdapter!!.selectColor((selectedView() as? StickerView)?.gradientResourceName ?: "")
    }

    /** Lists the drawables [prefix]1..3 in the colour row; a tap hands the chosen one's name to [apply]. */
    private fun showDrawables(prefix: String, apply: (String) -> Unit): Boolean {
        val activity = parentActivity ?: return false
        colorItems.clear()
        // Ids are 1-3 and names are the prefix plus the number, for example "gradient_2".
        for (i in 1..3) colorItems.add(Data().also { it.id = i; it.gradientResourceName = "$prefix$i"; it.free = 1 })
        // Only the adapter changes; the row keeps its layout manager and visibility.
        colorAdapter = PanelAdapter(activity, colorItems, panelType, true)
        colorAdapter!!.selectionListener = object : listener.ContentClickListener {
            override fun onContentClick(position: Int, contentData: Data) = apply(contentData.gradientResourceName)
        }
        binding.recyclerViewColors.adapter = colorAdapter
        return true
    }

    fun applyGradient(name: String) {
        val view = selectedView() as? StickerView ?: return
        view.gradientResourceName = name
        view.gradientEnabled = true
        view.isImageAdd = false
        // The drawable is found by name at run time. A name with no drawable gives id 0, and
        // getDrawable then throws Resources.NotFoundException.
        view.gradientDrawable = resources.getDrawable(resources.getIdentifier(name, "drawable", requireContext().packageName), null)
        // The filtered bitmap and the picture flag are cleared before render is called.
        view.mFilteredBitmap = null
        view.render()
        view.applyBgColor(0)
        AppConstants.markReady()
    }

    // ------------------------------------------------------------ applying

    /** Adds a typed colour to the list and applies it. */
    fun addColorItem(color: Int, hex: String, select: Boolean) {
        // A code not yet listed goes to the front of the project colours, so the rebuilt list
        // shows it first.
        if (!projectColors.contains(hex)) projectColors.add(0, hex)
        prepareColorPanel(true)
        applyColor(hex)
        (activity as? EditActivity)?.addColorName(hex)
    }

    /** Applies a named colour (its name's string id and its hex code) to the selected layer. */
    fun applyColorToSelected(colorName: Int, colorCode: String) {
        // Passes only the hex code on to applyColor.
        applyColor(colorCode)
    }

    private fun applyColor(hex: String) {
        // In the tint panel the colour goes to the tint, not to the layer colour.
        if (panelType == PanelType.TINT) return applyTint(hex)
        (activity as? EditActivity)?.applyColorToSelected(hex, true)
        // The list highlight then follows the layer's new colour name.
        updateColorSelection()
    }

    /** The tint panel's colour goes over the photo or graphic at the tint's strength. */
    private fun applyTint(hex: String) {
        // A mask layer stores both the code and its parsed colour, while a sticker stores only the
        // code. Other layer types are left unchanged, but readiness is still marked.
        when (val view = selectedView()) {
            is MaskImageView -> view.apply { tintColorName = hex; tintColor = Color.parseColor(hex) }.applyValueTint()
            is StickerView -> view.apply { tintColorName = hex }.updateTintFilter()
        }
        AppConstants.markReady()
    }

    fun applyMaskColor(view: MaskImageView, hex: String) {
        view.colorName = hex
        view.applyColorTint()
        AppConstants.isReady = true
    }

    fun applyColorBackground(view: StickerView, hex: String) {
        view.colorStringName = hex
        // The background flag comes from the sticker's element type.
        view.ColorFillTask(Color.parseColor(hex), view.elementType == com.talrivo.pojos.ElementType.BACKGROUND, true).execute()
    }

    fun applyTextColor(view: StickerTextView, color: Int, hex: String) {
        view.setColorAndLabel(color, hex)
    }

    fun applyTextArtColor(view: TextArtView, color: Int, hex: String) {
        view.setColorInternal(color, hex, true)
    }

    /** Applies a downloaded or installed font to a text layer. */
    fun applyFont(font: Data, view: View) {
        val activity = parentActivity ?: return
        // font.path is used when it is set; otherwise a file is found by the font's name. When no
        // file is on disk the call returns without a change.
        val path = font.path.ifEmpty { FileUtils.findFontFile(activity, font.name) }
        if (path.isEmpty() || !File(path).exists()) return
        val typeface = Typeface.createFromFile(path)
        when (view) {
            is TextArtView -> {
                view.fontName = font.name
                view.fontData = font
                view.setTypefaceInternal(typeface, true)
            }
            is StickerTextView -> {
                view.setFontName(font.name)
                view.setTypefaceStyle(typeface)
            }
        }
    }

    /** Cancel: the selected layer goes back to what this panel's tool row item saved (its temp* values). */
    fun revertTempChanges() {
        // With nothing selected there is nothing to revert.
        val view = selectedView() ?: return
        when (panelType) {
            // A background stores its alpha as a fraction and is restored as a percentage, so 0.6
            // → 60.
            PanelType.OPACITY -> when (view) {
                is BackgroundImageView -> BackgroundImageView.applyOpacity(view, (view.tempAlpha * 100).toInt())
                is MaskImageView -> view.applyAlpha(view.tempElementAlpha, true)
                is StickerView -> view.opacity = view.tempElementAlpha
                is TextArtView -> view.applyElementAlpha(view.tempElementAlpha)
            }
            PanelType.SPACING -> if (view is TextArtView) {
                view.latterSpacing = view.tempLatterSpacing
                view.lineSpacing = view.tempLineSpacing
                view.refreshLayout()
            }
            PanelType.FORMAT -> if (view is TextArtView) {
                view.textCaseIndex = view.tempTextCaseIndex
                view.setTextInternal(view.tempTextData)
            }
            PanelType.ORDER -> {
                val position = when (view) {
                    is StickerView -> view.currentPosition
                    is MaskImageView -> view.currentPosition
                    is TextArtView -> view.currentPosition
                    else -> return
                }
                // Removing the view and adding it back at its saved index restores the stacking.
                // That index must be at most the child count after the removal.
                containerGroup!!.removeView(view)
                containerGroup!!.addView(view, position)
            }
            // Compared by identity, so only a different Data object triggers the restore, using
            // the name and typeface saved when the font tabs opened.
            PanelType.FONTS -> if (view is TextArtView && view.fontData !== view.tempFontData) {
                view.fontData = view.tempFontData
                view.fontName = openFontName
                view.setTypefaceInternal(openTypeface, true)
            }
            PanelType.COLORS -> when (view) {
                is BackgroundImageView -> {}
                is MaskImageView -> {
                    view.isGradientEnabled = view.tempIsGradientEnabled
                    view.gradientResourceName = view.tempGradientResourceName
                    view.colorName = view.tempColorName
                    view.tintColorName = view.tempTintColorName
                    view.tintAlpha = view.tempTintAlpha
                    view.applyColorTint()
                }
                is StickerView -> {
                    view.gradientEnabled = view.tempIsGradientEnabled
                    view.gradientResourceName = view.tempGradientResourceName
                    view.isImageAdd = view.tempIsImageAdd
                    view.picture = view.tempPicture
                    view.colorStringName = view.tempColorStringName
                    view.updateTintFilter()
                }
                is TextArtView -> {
                    view.isGradientEnabled = view.tempIsGradientEnabled
                    view.gradientResourceName = view.tempGradientResourceName
                    view.setColorInternal(view.tempTextColor, view.tempColorName, true)
                }
                is StickerTextView -> view.setColorAndLabel(view.tempTextColor, view.tempColorName)
            }
            PanelType.TINT -> when (view) {
                is BackgroundImageView -> BackgroundImageView.applyOpacity(view, (view.tempAlpha * 100).toInt())
                is MaskImageView -> {
                    view.tintColorName = view.tempTintColorName
                    // An empty saved name resets the tint colour to 0; any other name is parsed.
                    view.tintColor = if (view.tintColorName.isEmpty()) 0 else Color.parseColor(view.tintColorName)
                    view.tintAlpha = view.tempTintAlpha
                    view.colorName = view.tempColorName
                    view.applyValueTint()
                }
                is StickerView -> {
                    view.tintColorName = view.tempTintColorName
                    view.tintAlpha = view.tempTintAlpha
                    view.colorStringName = view.tempColorStringName
                    view.updateTintFilter()
                }
            }
            PanelType.IMAGE_RADIUS -> (view as? StickerView)?.let {
                it.mCurrentRadius = it.tempRadius
                it.render()
            }
            // The saved filter is applied again only if the name changed. A sticker's filter file
            // is looked up by name, while a mask's file was saved with it.
            PanelType.FILTER -> when (view) {
                is MaskImageView -> if (view.filterName != view.tempFilterName) ApplyFilterTask(view, view.tempFilterId,
                    view.tempFilterName, view.tempFilterUrl, view.tempFilterCategoryId, view.tempFilterFile).execute()
                is StickerView -> if (view.filterName != view.tempFilterName) ApplyFilterTask(view, view.tempFilterId,
                    view.tempFilterName, view.tempFilterUrl, view.tempFilterCategoryId,
                    FileUtils.findFilterFile(parentActivity!!, view.tempFilterName)).execute()
            }
            else -> {}
        }
        // Redraws after every branch, including layer types that have nothing to restore.
        view.invalidate()
    }

    fun showContentList(category: Data) {
        // A category missing from the list gives -1, which selectCurrentTab clamps to 0. The
        // answer arrives through the filterContentsResult observer.
        pendingIndex = filterCategoriesList.indexOf(category)
        homeViewModel.getFilterContents(category.id)
    }

    fun onPreviewDismissed() {
        // Going back to pendingIndex also runs that tab's listener again.
        selectCurrentTab()
    }

    /** Lists the textures (drawables texture_1..3); a tap fills the background with one. */
    inner class LoadTask : CoroutineAsyncTask<Void, Void, Void?>() {
        /**
         * There is no background work. The post step runs on the main thread and needs an
         * EditActivity.
         */
        override fun doInBackground(vararg params: Void): Void? = null

        override fun onPostExecute(result: Void?) {
            val activity = parentActivity as? EditActivity ?: return
            showDrawables("texture_") { activity.applyResourceTexture(it) }
        }
    }

    /**
     * Applies the filter image [file] (a lookup table) to [view]'s picture; with no file the
     * original picture comes back.
     */
    inner class ApplyFilterTask @JvmOverloads constructor(
        @JvmField val view: View, private val filterId: Int = -1, private val filterName: String = "",
        private val filterUrl: String = "", private val filterCategoryId: Int = -1, private val file: File? = null
    ) : CoroutineAsyncTask<Void, Void, Bitmap?>() {
        /**
         * Read on the main thread before the background step runs.
         */
        private var source: Bitmap? = null

        override fun onPreExecute() {
            source = when (view) {
                is MaskImageView -> view.mOriginalBitmap
                is StickerView -> view.bitmap
                else -> null
            }
        }

        override fun doInBackground(vararg params: Void): Bitmap? {
            val photo = source ?: return null
            // With no file, a missing file or an image that cannot be decoded, the unfiltered
            // picture comes back, so a revert to no filter draws the original.
            if (file == null || !file.exists()) return photo
            val lut = BitmapFactory.decodeFile(file.absolutePath) ?: return photo
            return EditActivity.applyLookupTable(photo, lut)
        }

        override fun onPostExecute(result: Bitmap?) {
            // A null result changes nothing. That happens when there is no source picture or the
            // layer type is not handled here.
            if (result == null) return
            when (view) {
                is MaskImageView -> view.applyFilter(result, filterId, filterName, filterUrl, filterCategoryId, file, true)
                is StickerView -> {
                    view.filterId = filterId
                    view.filterName = filterName
                    view.filterUrl = filterUrl
                    view.filterCategoryId = filterCategoryId
                    // The result is stored as mFilteredBitmap before render is called.
                    view.mFilteredBitmap = result
                    view.render()
                    AppConstants.isReady = true
                }
            }
            // The list highlight then follows the filter now on the layer.
            updateFilterSelection()
        }
    }

    class FreeFirstComparator<T> : Comparator<Data> {
        public override fun compare(imgDetail: Data, imgData1: Data): Int {
            // Free items rank 0 and all others rank 1, so an ascending sort puts free items first;
            // free 1 against free 0 gives -1. Two free items, or two non-free ones, compare equal,
            // and their order is left to the sort.
            val dataKey: Int? = if (imgDetail.free == 1) 0 else 1
            val dataKey2: Int? = if (imgData1.free == 1) 0 else 1
            return if (dataKey == dataKey2) {
                0
            } else if (dataKey == null) {
                -1
            } else if (dataKey2 == null) {
                1
            } else {
                dataKey.compareTo(dataKey2)
            }
        }
    }

    object Factory {
        /** A panel for [type] over [template]; [mode] is 2 for the element tools, 6 for the radius tool. */
        @JvmStatic
        fun newInstance(type: PanelType, template: TemplateData?, mode: Int): PanelFragment {
            // The fields are set directly on the new fragment before it is attached; none of them
            // go into the arguments bundle.
            val fragment = PanelFragment()
            fragment.panelType = type
            fragment.templateData = template
            fragment.mode = mode
            return fragment
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
