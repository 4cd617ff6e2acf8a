/*
 * Runs an image crop screen. onCreate takes a CropRequest from the arguments, or builds a default
 * one, and starts decoding the bitmap on an IO thread into the view model. It then re-emits the
 * crop state with the request's theme. onActivityCreated reads the source image size, wires the
 * toolbar and buttons to listener objects, fills a snapping list of aspect-ratio choices, and
 * feeds CropView's crop rectangle into the view model, whose state and events are observed for the
 * view's lifetime. View lookups go through a cache that onDestroyView clears.
 */
package com.talrivo.croppy.ui

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.base.ResourceDownloadFragment
import app.listeners.ActionClickListener2
import app.listeners.ActionClickListener3
import app.listeners.MultiActionClickListener
import app.observers.CropEventObserver
import app.tasks.CropStateObserver
import app.tasks5.CropResultConsumer
import app.ui.adapters.AspectRatioAdapter
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.croppy.cropview.CropView
import com.talrivo.croppy.main.CropRequest
import com.talrivo.croppy.main.CroppyTheme
import com.talrivo.croppy.util.AspectRatio
import com.talrivo.pojos.AspectRatioItem
import com.talrivo.snappysmoothscroller.SnapType
import com.talrivo.snappysmoothscroller.SnappyLinearLayoutManager
import app.asset.AppConstants
import app.asset.UiHelpers.CommonUtils as UiHelpers
import crop.model.AspectRatioSelector
import crop.model.CropViewModel
import crop.model.CroppedBitmapData
import viewstate.CropFragmentViewState as CropViewState
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import loader.BitmapSource

class ImageCropFragment : ResourceDownloadFragment() {

    /**
     * Maps view ids to views found in the current root view, and stays filled until
     * clearPendingRequests runs.
     */
    val viewCache = LinkedHashMap<Int, View>()

    /**
     * The first call for an id searches the fragment's root view. A miss, or a call with no view
     * yet, returns null and stores nothing, so a later call searches again.
     */
    fun findCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            // Only views that were actually found are cached
            cached = view?.findViewById(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    /**
     * Runs from onDestroyView, so a recreated view never gets views cached from the old one.
     */
    override fun clearPendingRequests() = viewCache.clear()

    @JvmField
    var selectionCallback: ((CroppedBitmapData) -> Unit)? = null
    @JvmField
    var onReadyCallback: (() -> Unit)? = null
    @JvmField
    var onResetCallback: (() -> Unit)? = null

    /**
     * Assigned in onCreate, which runs before onActivityCreated reads it.
     */
    lateinit var viewModel: CropViewModel
    /**
     * The same list instance is handed to the adapter, so refilling it changes what the adapter
     * shows.
     */
    var aspectRatioItems = ArrayList<AspectRatioItem>()
    var ratioAdapter: AspectRatioAdapter? = null

    /**
     * Clears before adding, so repeated calls do not duplicate entries. The eleven entries follow
     * the order used by toAspectRatio, and only the first one passes true. An exception, such as a
     * null application context hitting !!, is printed and swallowed, leaving the list partly
     * filled.
     */
    fun populateAspectRatios() {
        try {
            aspectRatioItems.clear()
            aspectRatioItems.add(
                AspectRatioItem(
                    R.drawable.ic_original,
                    MyApplication.instance.context!!.getString(R.string.aspect_original),
                    true
                )
            )
            aspectRatioItems.add(
                AspectRatioItem(
                    R.drawable.ic_free,
                    MyApplication.instance.context!!.getString(R.string.aspect_free),
                    false
                )
            )
            aspectRatioItems.add(
                AspectRatioItem(
                    R.drawable.ic_square,
                    MyApplication.instance.context!!.getString(R.string.aspect_square),
                    false
                )
            )
            aspectRatioItems.add(
                AspectRatioItem(
                    R.drawable.ic_2_3,
                    "2:3",
                    false
                )
            )
            aspectRatioItems.add(
                AspectRatioItem(
                    R.drawable.ic_3_4,
                    "3:4",
                    false
                )
            )
            aspectRatioItems.add(
                AspectRatioItem(
                    R.drawable.ic_4_5,
                    "4:5",
                    false
                )
            )
            aspectRatioItems.add(
                AspectRatioItem(
                    R.drawable.ic_9_16,
                    "9:16",
                    false
                )
            )
            aspectRatioItems.add(
                AspectRatioItem(
                    R.drawable.ic_3_2,
                    "3:2",
                    false
                )
            )
            aspectRatioItems.add(
                AspectRatioItem(
                    R.drawable.ic_4_3,
                    "4:3",
                    false
                )
            )
            aspectRatioItems.add(
                AspectRatioItem(
                    R.drawable.ic_5_4,
                    "5:4",
                    false
                )
            )
            aspectRatioItems.add(
                AspectRatioItem(
                    R.drawable.ic_16_9,
                    "16:9",
                    false
                )
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val options = BitmapFactory.Options()
        // Only the image bounds are decoded, filling outWidth and outHeight without allocating
        // pixel memory.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(viewModel.cropRequest!!.sourcePath!!.absolutePath, options)
        val width = options.outWidth.toDouble()
        val height = options.outHeight.toDouble()
        AppConstants.scaleMin = 1f
        // The maximum scale is the height-to-width ratio. For example, a 3000 wide by 4000 high
        // image gives 4000 / 3000 ≈ 1.33.
        AppConstants.scaleMax = (height / width).toFloat()
        (findCachedView(R.id.toolbarPhotopresso) as Toolbar).setOnClickListener(
            MultiActionClickListener(
                3,
                this
            )
        )



        try {
            populateAspectRatios()
            // Snaps the centered item, with speed and snap offset both set to a quarter of the
            // screen width passed through dpToPx, plus a 500 duration and an overshoot at the end
            // of the scroll.
            val layoutManager = SnappyLinearLayoutManager(parentActivity!!)
            layoutManager.setSnapType(SnapType.CENTER)
            layoutManager.setSpeed(UiHelpers.dpToPx(UiHelpers.getScreenWidth(parentActivity!!) / 4))
            layoutManager.setSnapOffset(UiHelpers.dpToPx(UiHelpers.getScreenWidth(parentActivity!!) / 4))
            layoutManager.setDuration(500)
            layoutManager.scrollerConfig!!.interpolator = OvershootInterpolator()
            (findCachedView(R.id.aspect_ratio_rcv) as RecyclerView).layoutManager = layoutManager
            // The click listener is attached after the adapter exists, because the !! would throw
            // if it were still null. Any failure in this block is only printed.
            ratioAdapter = AspectRatioAdapter(parentActivity!!, aspectRatioItems)
            (findCachedView(R.id.aspect_ratio_rcv) as RecyclerView).adapter = ratioAdapter
            ratioAdapter!!.onItemClickListener = AspectRatioSelector(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The request was set in onCreate, so the theme from arguments or the default reaches the
        // crop view.
        viewModel.cropRequest?.let {
            (findCachedView(R.id.crop_view) as CropView).setTheme(it.croppyTheme)
        }


        (findCachedView(R.id.btnCancel) as LinearLayout).setOnClickListener(
            ActionClickListener2(
                4,
                this
            )
        )
        (findCachedView(R.id.btnDone) as LinearLayout).setOnClickListener(
            ActionClickListener3(
                3,
                this
            )
        )

        val crop_view = (findCachedView(R.id.crop_view) as CropView)

        try {
            // Both hooks push the same value, cropSizeOriginal, into the view model: once when the
            // view initializes, and again on every crop change measured on the original bitmap.
            crop_view.setOnInitialized {
                viewModel.updateCropRect((findCachedView(R.id.crop_view) as CropView).cropSizeOriginal)
            }

            crop_view.setObserveCropRectOnOriginalBitmapChanged {
                viewModel.updateCropRect((findCachedView(R.id.crop_view) as CropView).cropSizeOriginal)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            super.onActivityCreated(savedInstanceState)
        }



        // Uses viewLifecycleOwner, so these observers detach when the view is destroyed and are
        // not stacked again when it is recreated.
        viewModel.cropState.observe(viewLifecycleOwner, CropStateObserver(this))
        viewModel.cropEvents.observe(viewLifecycleOwner, CropEventObserver(this))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider is scoped to this fragment, so the same view model comes back for the same
        // fragment instance.
        viewModel = ViewModelProvider(this).get(CropViewModel::class.java)
        // With no argument bundle entry, an empty-Uri request with the default accent theme is
        // used instead.
        val request = arguments?.getParcelable<CropRequest>("KEY_BUNDLE_CROP_REQUEST")
                ?: CropRequest(Uri.EMPTY, null, null, -1, ArrayList(), CroppyTheme(R.color.colorCropAccent))
        request.sourcePath
        viewModel.cropRequest = request

        // BitmapSource runs on the IO scheduler and its result reaches CropResultConsumer on the
        // main thread. The disposable is stored in the view model's disposables.
        val observer = Single.create(BitmapSource(viewModel.app.applicationContext, request.sourceUri))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CropResultConsumer(viewModel))
        viewModel.disposables.add(observer)

        // With no prior state, the value stays null. Otherwise the state is copied with the
        // request's theme, keeping the current aspect ratio and size input.
        viewModel.cropState.setValue(
                viewModel.cropState.value?.let {
                    CropViewState(
                            request.croppyTheme,
                            it.aspectRatio,
                            it.sizeInputData
                    )
                }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not here.
        return inflater.inflate(R.layout.fragment_image_preview, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearPendingRequests()
    }

    companion object {

        @JvmField
        val DEFAULT_REQUEST_FLAG = 0

        @JvmStatic
        fun toAspectRatio(aspectRatio: Int): AspectRatio {
            return when (aspectRatio) {
                1 -> AspectRatio.ASPECT_FREE
                2 -> AspectRatio.ASPECT_SQUARE
                3 -> AspectRatio.ASPECT_2_3
                4 -> AspectRatio.ASPECT_3_4
                5 -> AspectRatio.ASPECT_4_5
                6 -> AspectRatio.ASPECT_9_16
                7 -> AspectRatio.ASPECT_3_2
                8 -> AspectRatio.ASPECT_4_3
                9 -> AspectRatio.ASPECT_5_4
                10 -> AspectRatio.ASPECT_16_9
                else -> AspectRatio.ASPECT_ORIGINAL
            }
        }

    }

}
