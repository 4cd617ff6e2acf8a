/*
 * Shows the stickers of one selected category in a three-column grid. It first fills the list from
 * a response cached in the preference store. When a network is connected it then asks the
 * "graphics" endpoint for a page of up to 50 active, unscheduled items of that category, and
 * caches page one for the next start. showStickers either replaces the list for the first page,
 * building the adapter and scroll listener, or appends later pages. A broadcast receiver handles
 * purchase and connectivity actions: a bought pack triggers DownloadStickerTask, which streams the
 * preview image into the stickers directory and then records a database row. View lookups go
 * through a per-id cache that onDestroyView empties through clearPendingRequests.
 */
package app.base

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.utils.CoroutineAsyncTask
import com.talrivo.activities.StickersActivity
import com.talrivo.model.StickerItem
import com.talrivo.newdb.StickerCategoryTable
import com.talrivo.newdb.StickersTable
import com.talrivo.pojos.DataBean
import com.talrivo.retrofit.RetrofitHelper
import app.listeners.DeferredAction
import app.listeners.ItemClickHandler
import app.ui.adapters.StoryBackgroundAdapter
import editor.panel.EmptyStateTask
import app.tasks4.UiActionRunnable
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.MediaUrls
import app.asset.OnRefreshListener
import org.json.JSONArray
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import com.google.gson.GsonBuilder
import okhttp3.ResponseBody
import retrofit2.Response

class StickersFragment : LazyViewFragment() {

    /**
     * Maps view ids to views found under this fragment's root. Only non-null lookups are stored,
     * and clearPendingRequests empties the map, so views from a destroyed layout are not reused
     * after the view is rebuilt.
     */
    var viewCache4 = mutableMapOf<Int, View?>()

    override fun getStubLayoutId(): Int = R.layout.tabs_content

    /**
     * Runs once the tab content exists: the scroll-to-top button starts hidden, and
     * StickerFragmentLayoutListener stays attached to the root's ViewTreeObserver for later layout
     * passes.
     */
    override fun onStubInflated(view: View) {
        (findViewCached(R.id.scroll_to_top) as AppCompatImageView).visibility = View.GONE

        val viewTreeObserver = (findViewCached(R.id.root_tab4) as ConstraintLayout).viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(StickerFragmentLayoutListener(this))
    }

    /**
     * Zero selects the shared cache key "RESPONSE_STICKERS". Any other value uses a key suffixed
     * with the category name and lets a non-empty defaultBgColor decide the saved sticker color.
     */
    var categoryType: Int = 0

    /**
     * Must be set before requestStickers, downloadPreviewImage, or loadStickers with a non-zero
     * categoryType. Each dereferences it with !!, so a null ends that method in its catch block.
     */
    var selectedCategory: DataBean? = null

    /**
     * On a cache miss it searches the fragment's current root view. It returns null while no view
     * exists or the id is absent, and because a miss is not stored, the next call searches again.
     */
    fun findViewCached(id: Int): View? {
        var cachedView = viewCache4[id]
        if (cachedView == null) {
            val rootView = view
            if (rootView != null) {
                cachedView = rootView.findViewById<View>(id)
                if (cachedView != null) {
                    viewCache4[id] = cachedView
                    return cachedView
                }
            }
        }
        return cachedView
    }

    /**
     * The adapter holds this same list instance, so every change is made in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    @JvmField
    var stickerList = ArrayList<DataBean>()
    /**
     * Polled by saveResponseToFile after each chunk read; DownloadStickerTask.onPreExecute resets
     * it to false before every download.
     */
    var isCancelled: Boolean = false
    var defaultBgColor: String = ""

    /**
     * Cancels any earlier call first, so an older response cannot arrive after a newer request.
     * The spinner turns on when the page is the first and the list is empty, or when the caller
     * asks. For example, retryLimit 1 with an empty list shows it even if progressDialog is false.
     */
    fun requestStickers(progressDialog: Boolean) {
        try {
            downloadCall?.cancel()
            var showSwipeRefresh: Boolean = false
            if ((retryLimit == 1 && stickerList.size == 0) || progressDialog) {
                showSwipeRefresh = true
            }
            if (findViewCached(R.id.swipe_post) != null && showSwipeRefresh) {
                (findViewCached(R.id.swipe_post) as SwipeRefreshLayout).isRefreshing = true
            }

            // The header map from buildHeaders carries the whole form; paging, ordering and
            // filters are added to it as strings.
            val retrofitHelper = RetrofitHelper()
            val params = retrofitHelper.buildHeaders()

            // Pages hold 50 items, and retryLimit is sent as the page number, so the value 1 marks
            // the first page throughout this class.
            params["limit"] = "50"
            params["page"] = retryLimit.toString()
            // Two descending order entries are sent, "free" placed before "created_at" in the
            // array.
            var typeObject0 = RetrofitHelper.buildTypeParams("desc", "free")
            var typeObject = RetrofitHelper.buildTypeParams("desc", "created_at")
            val orderByArray = JSONArray()
            orderByArray.put(typeObject0)
            orderByArray.put(typeObject)
            params["order_by_array"] = orderByArray.toString()

            params.put("filter", "active")
            // Filters to status 1, scheduled 0 and primarygraphicscategory_id equal to the
            // selected category's id; each condition is serialized as JSON before being sent.
            val where = JSONArray()
            where.put(RetrofitHelper.buildConditionFilter("1", "status"))
            where.put(RetrofitHelper.buildConditionFilter("0", "scheduled"))
            where.put(
                RetrofitHelper.buildConditionFilter(
                    selectedCategory!!.id.toString(),
                    "primarygraphicscategory_id"
                )
            )
            params["where"] = where.toString()

            // Stored in downloadCall so the next requestStickers or the ACTION_CHECK_INTERNET
            // broadcast can cancel it.
            downloadCall = retrofitHelper.gsonApi.submitForm(
                "graphics",
                params
            )
            val callback = object : RetrofitHelper.RetrofitCallback() {
                // Stops the spinner and the dialog, then posts an EmptyStateTask built from the
                // error code and this fragment. Exceptions here are printed and go no further.
                override fun onError(errorCode: Int, errorMessage: String?) {
                    try {
                        if (findViewCached(R.id.swipe_post) != null) {
                            (findViewCached(R.id.swipe_post) as SwipeRefreshLayout).isRefreshing =
                                false
                        }
                        dismissDialogWithActivity()
                        // delayed so the connectivity receiver gets the change first
                        Handler().postDelayed(
                            EmptyStateTask(
                                errorCode,
                                this@StickersFragment
                            ), 2000
                        )
                    } catch (exp: java.lang.Exception) {
                        exp.printStackTrace()
                    }
                }

                // The spinner is stopped before parsing, so it stops even when the body cannot be
                // read or parsed.
                override fun onSuccess(result: Response<ResponseBody>) {
                    dismissDialogWithActivity()
                    if (findViewCached(R.id.swipe_post) != null) {
                        (findViewCached(R.id.swipe_post) as SwipeRefreshLayout).isRefreshing = false
                    }

                    try {
                        // Reads the whole body as one string; a missing body gives null.
                        val respJson = result.body()?.string()
                        if (respJson != null && respJson.length > 0) {
                            // Only the first page is cached, under the same key loadStickers
                            // reads, and an empty body is never cached.
                            if (retryLimit == 1) {
                                preferenceStore().putString(
                                    if (categoryType == 0)
                                        "RESPONSE_STICKERS"
                                    else
                                        "RESPONSE_STICKERS_" + selectedCategory!!.name,
                                    respJson
                                )
                            }
                        }

                        // The serialization options matter only for writing JSON; for this
                        // fromJson call, setLenient is the setting that lets Gson accept loosely
                        // formed input.
                        val jsonBuilder = GsonBuilder()
                        jsonBuilder.enableComplexMapKeySerialization()
                        jsonBuilder.serializeNulls()
                        jsonBuilder.disableHtmlEscaping()
                        jsonBuilder.setPrettyPrinting()
                        jsonBuilder.serializeSpecialFloatingPointValues()
                        jsonBuilder.setLenient()
                        // Gson returns null for a null input string, and the cast then throws; the
                        // catch below absorbs that, so a missing body changes nothing on screen.
                        val stickerItem = jsonBuilder.create().fromJson(respJson, StickerItem::class.java) as StickerItem
                        // A true status updates pendingCount and the list, with null entries
                        // dropped, but only while the fragment is still added.
                        if (stickerItem.status) {
                            if (isAdded) {
                                pendingCount = stickerItem.count
                                showStickers(ArrayList(stickerItem.data.filterNotNull()))
                            }
                        } else {
                            // A false status matters only when nothing is shown. Auto download is
                            // turned off, and on the first page the network_error panel shows the
                            // no-data texts with an empty detail line.
                            if (stickerList.size == 0) {
                                isAutoDownloadEnabled = false
                                if (retryLimit == 1 && findViewCached(R.id.network_error) != null) {
                                    findViewCached(R.id.network_error)!!.visibility = View.VISIBLE
                                    (findViewCached(R.id.icon) as ImageView).setImageDrawable(
                                        requireContext().getDrawable(
                                            R.drawable.exclamation
                                        )
                                    )
                                    (findViewCached(R.id.title) as AppCompatTextView).text =
                                        MyApplication.instance.context!!.getString(R.string.no_data)
                                    (findViewCached(R.id.detail_info) as AppCompatTextView).text =
                                        ""
                                    (findViewCached(R.id.retry) as AppCompatTextView).text =
                                        MyApplication.instance.context!!.getString(R.string.msg_retry)
                                }
                            }
                        }
                    } catch (exp: java.lang.Exception) {
                        exp.printStackTrace()
                    }
                }
            }

            // The callbacks above run when the call completes. Errors while building the request,
            // such as a null selectedCategory, end in the outer catch and send nothing.
            retrofitHelper.enqueue(downloadCall!!, callback)
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    /**
     * Shows the cached first page, then refreshes from the network. The finally block runs even
     * after the early return or a parse failure, so the connectivity check and request always
     * follow. Connected means the first page is requested; otherwise the host's no-internet bar is
     * shown.
     */
    fun loadStickers() {
        var networkConnected: Boolean = false
        try {
            // The !! throws when the store has no value for the key; the list is then not cleared,
            // and only the finally block runs.
            val response: String = preferenceStore().getString(
                if (categoryType == 0)
                    "RESPONSE_STICKERS"
                else
                    "RESPONSE_STICKERS_" + selectedCategory!!.name
            )!!
            // Clearing before showStickers makes its "first page unchanged" check fail for cached
            // data, so the cache is always displayed. The network's first page is then skipped
            // only if its first id equals the cached first id.
            stickerList.clear()
            stickerAdapter?.notifyDataSetChanged()
            // Resets paging so both the cached data and the following request are treated as page
            // one.
            retryLimit = 1
            if (response.isNotEmpty()) {
                val jsonBuilder = GsonBuilder()
                jsonBuilder.enableComplexMapKeySerialization()
                jsonBuilder.serializeNulls()
                jsonBuilder.disableHtmlEscaping()
                jsonBuilder.setPrettyPrinting()
                jsonBuilder.serializeSpecialFloatingPointValues()
                jsonBuilder.setLenient()
                val stickerItem = jsonBuilder.create().fromJson(response, StickerItem::class.java) as StickerItem
                pendingCount = stickerItem.count
                // A detached fragment skips drawing, but the finally block still checks the
                // network.
                if (!isAdded) {
                    return
                }
                showStickers(ArrayList(stickerItem.data.filterNotNull()))
            }
        } catch (exp: java.lang.Exception) {
            exp.printStackTrace()
        } finally {
            val activity = activity
            if (activity != null) {
                try {
                    // Any failure while reading the network state counts as offline.
                    val connectivityManager =
                        activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    networkConnected = connectivityManager.activeNetworkInfo != null &&
                            connectivityManager.activeNetworkInfo!!.isConnected
                } catch (exp: java.lang.Exception) {
                    networkConnected = false
                }
            } else
                networkConnected = false
            if (networkConnected) {
                findViewCached(R.id.network_error)!!.visibility = View.GONE
                (findViewCached(R.id.load_more) as LinearLayout).visibility = View.GONE
                // The spinner is requested only when the cache produced nothing, that is, page one
                // with an empty list.
                requestStickers(if (retryLimit == 1 && stickerList.size == 0) true else false)
            } else {
                // Assumes the host is StickersActivity; the bar is shown only if that activity has
                // it.
                val snackBarNoInternet =
                    (activity as StickersActivity).findViewById<ConstraintLayout>(R.id.snackBarNoInternet)
                if (snackBarNoInternet != null) {
                    snackBarNoInternet.visibility = View.VISIBLE
                }
            }
        }
    }

    var stickerAdapter: StoryBackgroundAdapter? = null
    private var stickerScrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Page one, where retryLimit is 1, replaces the list and sets up the grid. Any other page is
     * appended after the RecyclerView's next pass.
     */
    fun showStickers(data: ArrayList<DataBean>) {
        try {
            if (retryLimit == 1) {
                // the first page is unchanged, keep the current list
                if (stickerList.size > 0 && data.size > 0 && stickerList.get(0).id == data.get(0).id) {
                    // Example: the cached list starts with id 42 and the new first page also
                    // starts with id 42; the method returns here and keeps the current items even
                    // if later entries differ.
                    return
                }
                stickerList.clear()
                stickerList.addAll(data)

                // An empty first page shows the no_data panel; otherwise both the network_error
                // and no_data panels are hidden.
                if (stickerList.size == 0) {
                    if (findViewCached(R.id.no_data) != null) {
                        findViewCached(R.id.no_data)!!.visibility = View.VISIBLE
                        (findViewCached(R.id.no_data_icon) as ImageView).setImageDrawable(
                            requireContext().getDrawable(
                                R.drawable.exclamation
                            )
                        )
                        (findViewCached(R.id.no_data_title) as AppCompatTextView).text =
                            MyApplication.instance.context!!.getString(R.string.no_data)
                        (findViewCached(R.id.no_data_detail) as AppCompatTextView).text = ""
                    }
                } else {
                    if (findViewCached(R.id.network_error) != null) {
                        findViewCached(R.id.network_error)!!.visibility = View.GONE
                    }
                    if (findViewCached(R.id.no_data) != null) {
                        findViewCached(R.id.no_data)!!.visibility = View.GONE
                    }
                }

                // After the first load the adapter keeps the same stickerList instance, so page-1
                // reloads refill that list in place, tell the adapter, and refresh the elevation.
                if (stickerAdapter != null) {
                    stickerAdapter!!.notifyDataSetChanged()
                    (findViewCached(R.id.recyclerViewSticker) as RecyclerView).post {
                        updateAppBarElevation()
                    }
                } else {
                    // Three columns. Items whose viewType equals GRID_SPAN_COUNT or
                    // GRID_COLUMN_COUNT take the whole row (span 3), and all others take one cell.
                    // Positions past the end of the list also get 1, which avoids an index error.
                    val gridLayoutManager = GridLayoutManager(activity, 3)
                    gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return if (position < stickerList.size && (stickerList.get(position).viewType == AppConstants.GRID_SPAN_COUNT || stickerList.get(position).viewType == AppConstants.GRID_COLUMN_COUNT)) {
                                3
                            } else 1
                        }
                    }

                    (findViewCached(R.id.recyclerViewSticker) as RecyclerView).layoutManager = gridLayoutManager
                    (findViewCached(R.id.recyclerViewSticker) as RecyclerView).itemAnimator.let {
                        // Turning off change animations stops changed items from cross-fading when
                        // the adapter is notified.
                        if (it is SimpleItemAnimator) it.supportsChangeAnimations = false
                    }
                    stickerAdapter =
                        StoryBackgroundAdapter(
                            parentActivity,
                            stickerList,
                            findViewCached(R.id.recyclerViewSticker) as RecyclerView,
                            findViewCached(R.id.scroll_to_top) as AppCompatImageView,
                            defaultBgColor,
                            categoryType
                        )
                    (findViewCached(R.id.recyclerViewSticker) as RecyclerView).adapter = stickerAdapter
                    (findViewCached(R.id.recyclerViewSticker) as RecyclerView).setItemViewCacheSize(20)
                }
                // Listeners are set again on every first-page load, whether the adapter was just
                // built or reused.
                stickerAdapter!!.onItemClickListener = ItemClickHandler(2, this)
                // The load-more action is posted to the RecyclerView, so it runs on a later
                // main-thread pass rather than inside the adapter's own call.
                stickerAdapter!!.loadMoreListener = object : OnRefreshListener {
                    override fun onRefresh() {
                        (findViewCached(R.id.recyclerViewSticker) as RecyclerView).post(DeferredAction(5, this@StickersFragment))
                    }
                }

                // The previous scroll listener is removed first; otherwise each first-page reload
                // would add another, and elevation updates would run several times per scroll.
                stickerScrollListener?.let { (findViewCached(R.id.recyclerViewSticker) as RecyclerView).removeOnScrollListener(it) }
                stickerScrollListener = object :
                    RecyclerView.OnScrollListener() {
                    // findFirstVisibleItemPosition returns -1 when no item is visible. At or past
                    // the MAX_RETRY_COUNT position the button is left as it is; below it the
                    // button is hidden.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, scrollState: Int) {
                        try {
                            val gridLayoutManager =
                                (findViewCached(R.id.recyclerViewSticker) as RecyclerView).layoutManager as GridLayoutManager
                            val scrollPage = gridLayoutManager.findFirstVisibleItemPosition()
                            if (findViewCached(R.id.scroll_to_top) != null) {
                                if (scrollPage != -1 && scrollPage >= AppConstants.MAX_RETRY_COUNT) {
                                    return
                                }
                                if (scrollPage != -1) {
                                    (findViewCached(R.id.scroll_to_top) as AppCompatImageView).visibility = View.GONE
                                }
                            }
                        } catch (exp: java.lang.Exception) {
                            exp.printStackTrace()
                        }
                    }

                    // Applies the same hide rule as the scroll-state callback, then recomputes the
                    // app bar elevation on every scroll step.
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        try {
                            val gridLayoutManager =
                                (findViewCached(R.id.recyclerViewSticker) as RecyclerView).layoutManager as GridLayoutManager
                            val scrollPage: Int = gridLayoutManager.findFirstVisibleItemPosition()
                            if (findViewCached(R.id.scroll_to_top) != null) {
                                if (scrollPage != -1 && scrollPage < AppConstants.MAX_RETRY_COUNT) {
                                    (findViewCached(R.id.scroll_to_top) as AppCompatImageView).visibility = View.GONE
                                }
                            }
                            updateAppBarElevation()
                        } catch (exp: java.lang.Exception) {
                            exp.printStackTrace()
                        }
                    }
                }
                (findViewCached(R.id.recyclerViewSticker) as RecyclerView).addOnScrollListener(stickerScrollListener!!)
                val appBarLayout =
                    (activity as StickersActivity).findViewById<AppBarLayout>(R.id.appbar) as AppBarLayout
                // After a first-page load the bar starts flat; updateAppBarElevation raises it
                // once the list scrolls.
                appBarLayout.elevation = 0.0f
            } else {
                (findViewCached(R.id.recyclerViewSticker) as RecyclerView).post {
                    val startPosition = stickerList.size
                    stickerList.addAll(data)
                    stickerAdapter?.notifyItemRangeInserted(startPosition, data.size)
                }
            }
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    /**
     * Maps scroll offset to elevation: above 80 pixels it is 8; otherwise it is offset divided by
     * 8 with integer division, capped at 8. Offsets 0, 20 and 64 give 0, 2 and 8.
     */
    fun updateAppBarElevation() {
        try {
            val recyclerView = findViewCached(R.id.recyclerViewSticker)
            if (recyclerView != null) {
                if ((recyclerView as RecyclerView).computeVerticalScrollOffset() > 80) {
                    val appBarLayout =
                        (activity as StickersActivity).findViewById<AppBarLayout>(R.id.appbar) as AppBarLayout
                    appBarLayout.elevation = 8f
                } else {
                    val appBarLayout =
                        (activity as StickersActivity).findViewById<AppBarLayout>(R.id.appbar) as AppBarLayout
                    appBarLayout.elevation =
                        (recyclerView.computeVerticalScrollOffset() / 8).coerceAtMost(8).toFloat()
                }
            }
        } catch (exp: java.lang.Exception) {
            exp.printStackTrace()
        }
    }

    /**
     * Builds the category's file name from its name plus an extension chosen by the preview name's
     * suffix, ignoring case. For example, preview "cover.WEBP" and category "Animals" give
     * "Animals.webp". A download starts only when that file is missing and a network is connected.
     */
    private fun downloadPreviewImage() {
        try {
            val previewName = selectedCategory!!.preview_image!!.name
            val fileName = if (previewName.endsWith("webp", true)) {
                selectedCategory!!.name + ".webp"
            } else if (selectedCategory!!.preview_image!!.name.endsWith("jpg", true)) {
                selectedCategory!!.name + ".jpg"
            } else if (selectedCategory!!.preview_image!!.name.endsWith("jpeg", true)) {
                selectedCategory!!.name + ".jpeg"
            } else {
                selectedCategory!!.name + ".png"
            }

            val graphicsDir = FileUtils.getStickersDir(activity!!)
            if (!File(graphicsDir, fileName).exists()) {
                var networkConnected = true
                try {
                    val connectivityManager =
                        requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (connectivityManager.activeNetworkInfo != null) {
                        if (!connectivityManager.activeNetworkInfo!!.isConnected) {
                            networkConnected = false
                        }
                    } else {
                        networkConnected = false
                    }
                } catch (exp: java.lang.Exception) {
                    networkConnected = false
                }
                if (networkConnected) {
                    // The task keeps its defaults, isCategory and showDialog true, so a category
                    // row is saved after the download.
                    DownloadStickerTask(activity!!, selectedCategory!!).execute()
                }
            }
        } catch (exp: java.lang.Exception) {
            exp.printStackTrace()
        }
    }

    /**
     * Copies the body in 8192-byte chunks into the stickers directory. It returns the absolute
     * path when the copy completes, "" on error or when the target would lie outside the
     * directory, and "false1" when isCancelled is set; in that case the partial file is deleted.
     */
    private fun saveResponseToFile(body: ResponseBody, bean: DataBean): String {
        var absolutePath: String
        try {
            val buffer = ByteArray(8192)
            val inputStream: InputStream = body.byteStream()
            val bufferedStream = BufferedInputStream(inputStream, 8192)
            // The extension follows the preview name's suffix, the same way as in
            // downloadPreviewImage, so the saved file is the one checked there.
            val previewName = bean.preview_image!!.name
            val extension = when {
                previewName.endsWith("webp", true) -> "webp"
                previewName.endsWith("jpg", true) -> "jpg"
                previewName.endsWith("jpeg", true) -> "jpeg"
                else -> "png"
            }
            val fileName = bean.name + "." + extension
            val graphicsDir = FileUtils.getStickersDir(activity!!)
            val outputFile = File(graphicsDir, fileName)
            // Canonical paths resolve ".." parts, so a bean name such as "../x" points above the
            // directory and is refused before any file is created.
            if (!isInsideDir(File(graphicsDir, "."), outputFile)) {
                bufferedStream.close()
                return ""
            }
            val outputStream = FileOutputStream(outputFile)
            try {
            while (true) {
                val read = bufferedStream.read(buffer)
                if (read == -1) {
                    outputStream.flush()
                    outputStream.close()
                    bufferedStream.close()
                    absolutePath = outputFile.absolutePath
                    return absolutePath
                }
                // Checked after each read and before writing that chunk, so at most the chunks
                // already written are lost with the deleted file.
                if (isCancelled) {
                    outputStream.flush()
                    outputStream.close()
                    bufferedStream.close()
                    isCancelled = true
                    if (outputFile.exists()) {
                        outputFile.delete()
                    }
                    return "false1"
                }
                outputStream.write(buffer, 0, read)
            }
            } finally {
                // Also runs after the returns above; closing these streams a second time has no
                // further effect.
                outputStream.close()
                bufferedStream.close()
            }
        } catch (exp: java.lang.Exception) {
            exp.printStackTrace()
            absolutePath = ""
        }
        return absolutePath
    }

    /**
     * Comparing against the base path plus a separator keeps a sibling such as ".../stickers2"
     * from passing as inside ".../stickers". canonicalFile can throw IOException, which the
     * caller's catch turns into "".
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        val basePath = dir.canonicalFile.path
        val filePath = file.canonicalFile.path
        return filePath.startsWith(basePath + File.separator)
    }

    /**
     * Its hooks run in the order onPreExecute, doInBackground, onPostExecute. isCategory chooses
     * between saving a category row and saving a sticker row that also finishes the activity.
     */
    inner class DownloadStickerTask(
        var activity: Activity,
        var bean: DataBean
    ) : CoroutineAsyncTask<Void, Void, String>() {
        var isCategory: Boolean = true
        var showDialog: Boolean = true

        /**
         * The message depends on isCategory and appears only with showDialog;
         * showBlockingDialog(false) is called in every case.
         */
        override fun onPreExecute() {
            this@StickersFragment.isCancelled = false
            if (showDialog) {
                if (isCategory) {
                    val msgString = MyApplication.instance.context!!
                        .getString(R.string.unlock_resources)
                    try {
                        if (this@StickersFragment.activity != null)
                            showMessageDialog(msgString)
                    } catch (exp: java.lang.Exception) {
                        exp.printStackTrace()
                    }
                } else {
                    val msgString =
                        MyApplication.instance.context!!.getString(R.string.download_sticker)
                    try {
                        if (this@StickersFragment.activity != null)
                            showMessageDialog(msgString)
                    } catch (exp: java.lang.Exception) {
                        exp.printStackTrace()
                    }
                }
            }

            showBlockingDialog(false)
        }

        /**
         * Fetches the preview URL with a blocking execute. An unsuccessful response, an empty body
         * or any exception all give "".
         */
        override fun doInBackground(vararg params: Void?): String {
            try {
                val api = RetrofitHelper().gsonApi
                val response = api.linktoString(
                    MediaUrls.beanPreviewImageUrl(bean)
                ).execute()
                if (response.isSuccessful()) {
                    val body = response.body() as ResponseBody?
                    if (body != null) {
                        return saveResponseToFile(body, bean)
                    }
                }
            } catch (exp: java.lang.Exception) {
                exp.printStackTrace()
            }
            return ""
        }

        /**
         * A null or empty path means nothing was saved, and no database row is written. The dialog
         * is dismissed only when one was shown.
         */
        override fun onPostExecute(path: String?) {
            if (showDialog) {
                dismissDialogWithActivity()
            }
            if (path != null) {
                try {
                    if (path.length > 0) {
                        val previewName = bean.preview_image!!.name
                        // Repeats the suffix rule of saveResponseToFile, so graphicsFile names the
                        // file that was just written.
                        val name = when {
                            previewName.endsWith("webp", true) -> {
                                bean.name + ".webp"
                            }
                            previewName.endsWith("jpg", true) -> {
                                bean.name + ".jpg"
                            }
                            previewName.endsWith("jpeg", true) -> {
                                bean.name + ".jpeg"
                            }
                            else -> {
                                bean.name + ".png"
                            }
                        }

                        val graphicsDir = FileUtils.getStickersDir(activity)
                        val graphicsFile = File(graphicsDir, name)

                        if (isCategory) {
                            // Records the category by server id, name and absolute file path, then
                            // passes storyDao, the bean and the file to r_2.f.
                            val catsTable = StickerCategoryTable()
                            catsTable.serverId = bean.id.toString()
                            catsTable.name = bean.name
                            catsTable.path = graphicsFile.getAbsolutePath()
                            catsTable.save()

                            androidx.appcompat.app.r_2.f(storyDao!!, bean, graphicsFile)
                        } else {
                            // The sticker row copies id, name, color flag, category id, paid, free
                            // and lock flags from the bean, along with the saved path.
                            val stickerTable = StickersTable()
                            stickerTable.serverId = bean.id.toString()
                            stickerTable.name = bean.name
                            stickerTable.isColor = bean.color
                            stickerTable.catId = bean.category_id.toLong()

                            stickerTable.path = graphicsFile.getAbsolutePath()
                            stickerTable.paid = bean.paid
                            stickerTable.free = bean.free
                            stickerTable.lock = bean.lock

                            // first sticker category color, then the sticker's own, for color categories the default color
                            val bgColor = if (categoryType == 0) {
                                if (bean.stickercategories != null) {
                                    if (bean.stickercategories!!.size > 0) {
                                        val categoryBgColor = bean.stickercategories!!.get(0).bg_color
                                        if (categoryBgColor != null && categoryBgColor.isNotEmpty())
                                            categoryBgColor
                                        else if (bean.bg_color != null && bean.bg_color!!.isNotEmpty()) bean.bg_color!! else ""
                                    } else {
                                        if (bean.bg_color != null && bean.bg_color!!.isNotEmpty()) bean.bg_color!! else ""
                                    }
                                } else {
                                    if (bean.bg_color != null && bean.bg_color!!.isNotEmpty()) bean.bg_color!! else ""
                                }
                            } else {
                                if (defaultBgColor.isNotEmpty()) defaultBgColor else {
                                    if (bean.bg_color != null && bean.bg_color!!.isNotEmpty()) bean.bg_color!! else ""
                                }
                            }

                            stickerTable.bgColor = bgColor
                            stickerTable.save()

                            androidx.appcompat.app.r_2.e(
                                storyDao!!,
                                bean,
                                categoryType,
                                defaultBgColor,
                                graphicsFile
                            )

                            // Both "name" and "key_graphic_path" carry the saved path. The task's
                            // activity then finishes with RESULT_OK.
                            val intent = Intent()
                            intent.putExtra("name", path)
                            intent.putExtra("key_graphic_path", path)
                            intent.putExtra("isColor", bean.color)

                            activity.setResult(Activity.RESULT_OK, intent)
                            activity.finish()
                        }
                    }
                } catch (exp: java.lang.Exception) {
                    exp.printStackTrace()
                }
            }
        }
    }

    /**
     * Restores the host activity's chrome: the done label, the visible category tabs, the expanded
     * app bar and the toolbar scroll flags. The receiver is unregistered only while
     * isRequestPending says it is registered, because unregistering a receiver that is not
     * registered throws. The view cache is cleared after super.
     */
    override fun onDestroyView() {
        (activity as StickersActivity).findViewById<AppCompatTextView>(R.id.done).text =
            MyApplication.instance.context!!.getString(R.string.done)

        if (isRequestPending)
            requireContext().unregisterReceiver(actionReceiver)
        (activity as StickersActivity).findViewById<TabLayout>(R.id.tabLayoutStickerCategory).visibility =
            View.VISIBLE
        val stickersActivity = activity as StickersActivity
        try {
            val appBarLayout = stickersActivity.findViewById<AppBarLayout>(R.id.appbar) as AppBarLayout
            // Expands the app bar without animation.
            appBarLayout.setExpanded(true, false)
            val collapsingToolbarLayout =
                stickersActivity.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout) as CollapsingToolbarLayout
            val params = collapsingToolbarLayout.layoutParams as AppBarLayout.LayoutParams
            // Scroll flags: SCROLL together with ENTER_ALWAYS_COLLAPSED.
            params.scrollFlags =
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED
            collapsingToolbarLayout.setLayoutParams(params)
        } catch (exp: java.lang.Exception) {
            exp.printStackTrace()
        }
        super.onDestroyView()
        clearPendingRequests()
    }

    /**
     * Handles three actions. A premium purchase redraws the list; a sticker purchase marks the
     * pack downloaded, fetches the category preview and broadcasts ACTION_UPDATE_STICKER;
     * ACTION_CHECK_INTERNET cancels the running call and posts UiActionRunnable 500 ms later.
     */
    inner class ActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                try {
                    if (intent.action == AppConstants.IS_PREMIUM_PURCHASED) {
                        stickerAdapter?.notifyDataSetChanged()
                    } else if (intent.action == AppConstants.ACTION_STICKER_PURCHASED) {
                        // Requires a "pack" extra; missing extras or a missing value throw before
                        // anything is stored, and the catch below absorbs it.
                        val pack = intent.extras!!.getString("pack")
                        preferenceStore().setPackDownloaded(pack!!, true)

                        downloadPreviewImage()

                        val i = Intent()
                        i.setAction(AppConstants.ACTION_UPDATE_STICKER)
                        activity!!.sendBroadcast(i)
                    } else if (intent.action == "ACTION_CHECK_INTERNET") {
                        downloadCall?.cancel()
                        Handler().postDelayed(
                            UiActionRunnable(
                                6,
                                this@StickersFragment
                            ),
                            500
                        )
                    }
                } catch (exp: java.lang.Exception) {
                    exp.printStackTrace()
                }
            }
        }
    }

    /**
     * One instance per fragment; the same object must be passed to unregisterReceiver in
     * onDestroyView.
     */
    val actionReceiver: ActionReceiver = ActionReceiver()

    /**
     * Only the view cache is cleared; downloadCall and the list are left as they are.
     */
    override fun clearPendingRequests() {
        viewCache4.clear()
    }

    /**
     * Acts only when availability differs from the last value kept in isShowProgress. For example,
     * two calls with true in a row leave the second one ignored. Either way, work happens only
     * once network_error can be found, which needs the stub to be inflated.
     */
    override fun onConnectivityChanged(isWifiAvailable: Boolean) {
        if (isShowProgress != isWifiAvailable) {
            isShowProgress = isWifiAvailable
            if (isShowProgress) {
                if (findViewCached(R.id.network_error) != null) {
                    findViewCached(R.id.network_error)!!.visibility = View.GONE
                    // Reloads 500 ms after the network returns, which repeats the
                    // cache-then-request flow from page one.
                    Handler().postDelayed(
                        { loadStickers() },
                        500
                    )
                }
            } else {
                try {
                    if (findViewCached(R.id.network_error) != null) {
                        // Offline, the reload shows the cached page and then the no-internet bar,
                        // because loadStickers finds no connection. Any running downloadListener
                        // is cancelled and its progress dialog is dismissed.
                        Handler().postDelayed({ loadStickers() }, 1500)
                        if (downloadListener != null) {
                            downloadListener!!.cancel()
                            if (activity != null) {
                                val dialog = progressDialog
                                if (dialog != null && dialog.isShowing) {
                                    dismissDialogWithActivity()
                                }
                            }
                        }
                    }
                } catch (exp: java.lang.Exception) {
                    exp.printStackTrace()
                }
            }
        }
    }

    /** The constants the sticker helpers read. */
    object Defaults {
        const val DEFAULT_VALUE = 0
    }
}
