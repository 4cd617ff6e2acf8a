/*
 * Shows one content item, taken from the "dataBean" intent extra or, failing that, from a resolved
 * dynamic link: it sizes the image view to the preview's aspect ratio, loads the preview with
 * Glide and labels the download button. The download itself runs through ArchiveDownloader, which
 * reports back through onStateChanged(Data?, Int); state 3 imports the template's fonts, fetches a
 * missing preview when online and opens EditActivity, while -1 restores the button and shows an
 * error snackbar. A NetworkStateManager listener and a receiver for IS_PREMIUM_PURCHASED are added
 * in onCreate and removed in onDestroy, so those two calls must stay paired.
 */
package com.talrivo.activities

import com.talrivo.utils.CoroutineAsyncTask
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.r_2
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import callback.StateListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.editing.EditActivity
import com.talrivo.pojos.Data
import com.talrivo.retrofit.RetrofitHelper
import app.tasks.DeepLinkListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import app.download.ArchiveDownloader
import app.download.StoryService
import okhttp3.ResponseBody
import listeners.ActionRunnable
import app.listeners.ClickHandler2 as ClickHandler
import listeners.ReconnectRunnable
import app.network.NetworkStateManager
import ui.DialogHelper
import app.asset.AppConstants
import app.asset.UiHelpers.CommonUtils as DimenHelper
import app.asset.FileUtils
import app.asset.MediaUrls
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.LinkedHashMap

@SuppressLint("SetTextI18n")
class ContentActivity : BaseShareActivity(), ArchiveDownloader.ProgressListener, StateListener {

    /**
     * Stays null when the intent carries no usable "dataBean" extra; onCreate then hands the
     * intent to dynamic-link resolution instead of calling loadPreview.
     */
    var dataBean: Data? = null


    /**
     * When true, back navigation calls restartToSplash(false) instead of the normal back handling,
     * and the flag is passed on to EditActivity.
     */
    @JvmField var deepLinkOpen = false
    /**
     * Assigned in the first init block, which runs after the initializers declared above it.
     */
    @JvmField val progressHelper: DialogHelper
    val progressDialogHelper: DialogHelper = DialogHelper.Companion.getInstance()
    /**
     * Kept so onDestroy can remove the same listener it added.
     */
    private var networkObserver: NetworkStateManager? = null

    companion object {
        /**
         * Passed as the first argument to the runnables and to the click handler built in this
         * class.
         */
        const val DEFAULT_ID = 0
        /**
         * Picks the extension by comparing preview_image.name, ignoring case: "webp", "jpg" and
         * "jpeg" map to their own extension and anything else to ".png", so name "Card1" with
         * preview name "JPG" gives "Card1.jpg". Returns true only after the whole stream is copied
         * into the contents directory; a missing preview image, a path outside that directory or
         * any exception gives false.
         */
        fun saveImage(contentActivity: ContentActivity, responseBody: ResponseBody, dataBean: Data): Boolean {
            try {
                val output: OutputStream
                val buffer = ByteArray(8192)
                var count: Int
                val `is`: InputStream = responseBody.byteStream()
                val bis: InputStream = BufferedInputStream(`is`, 8192)
                val previewName = dataBean.preview_image!!.name
                var PreviewFileName: String
                PreviewFileName = if (previewName.equals("webp", ignoreCase = true)) {
                    dataBean.name + ".webp"
                } else if (previewName.equals("jpg", ignoreCase = true)) {
                    dataBean.name + ".jpg"
                } else if (previewName.equals("jpeg", ignoreCase = true)) {
                    dataBean.name + ".jpeg"
                } else {
                    dataBean.name + ".png"
                }
                val contentsDir = FileUtils.getContentsDir(contentActivity.getActivity())
                val previewFile = File(contentsDir, PreviewFileName)
                // Refuses a file name that resolves outside the contents directory; the input is
                // closed here because the finally blocks below are not reached.
                if (!isInsideDir(contentsDir, previewFile)) {
                    bis.close()
                    return false
                }
                // The nested finally blocks close the output first and then the input, even when a
                // write throws.
                try {
                    output = FileOutputStream(previewFile)
                    try {
                        while (bis.read(buffer).also { count = it } != -1) {
                            output.write(buffer, 0, count)
                        }
                        output.flush()
                    } finally {
                        output.close()
                    }
                } finally {
                    bis.close()
                }
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * The separator is appended so that "/x/contents2/a" does not count as inside
         * "/x/contents".
         */
        private fun isInsideDir(dir: File, file: File): Boolean {
            val dirPath = dir.canonicalPath
            val basePath = if (dirPath.endsWith(File.separator)) dirPath else dirPath + File.separator
            return file.canonicalPath.startsWith(basePath)
        }
    }


    init {
        progressHelper = DialogHelper.getInstance()
    }

    /**
     * getOrPut treats a stored null as absent, so an id that findViewById could not resolve is
     * looked up again on the next call rather than cached as null.
     */
    private val viewCache: MutableMap<Int, View?> = LinkedHashMap()

    fun findCachedViewById(id: Int): View? = findCachedView(id)

    private fun findCachedView(viewResId: Int): View? {
        return viewCache.getOrPut(viewResId) { findViewById(viewResId) }
    }


    /**
     * Acts only when the reported state differs from reviewLaunched, so repeated reports of the
     * same state are ignored. Turning true hides the no-internet bar and posts a ReconnectRunnable
     * after 500 ms; turning false posts an ActionRunnable after 2000 ms.
     */
    override fun onStateChanged(isInForeground: Boolean) {
        if (reviewLaunched != isInForeground) {
            reviewLaunched = isInForeground
            if (reviewLaunched) {
                findCachedView(R.id.snackBarNoInternet)!!.visibility = View.GONE
                // A Handler built without arguments uses the calling thread's Looper.
                Handler().postDelayed(ReconnectRunnable(DEFAULT_ID, this), 500)
            } else {
                try {
                    Handler().postDelayed(ActionRunnable(DEFAULT_ID, this), 2000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun reset() {
    }

    /**
     * The deep-link branch skips super.onBackPressed. Otherwise the download is cancelled, the
     * progress dialog dismissed and the download card shown again; if setup is done, the
     * IS_PREMIUM_PURCHASED broadcast also reaches this activity's own receiver and refreshes the
     * button label. Errors are caught so that super.onBackPressed still runs.
     */
    override fun onBackPressed() {
        if (deepLinkOpen) {
            restartToSplash(false)
        } else {
            try {
                fontListener?.cancel()
                if (progressDialogHelper.dialog != null && progressDialogHelper.dialog!!.isShowing) {
                    progressDialogHelper.dismiss()
                }
                val downCardView = findCachedView(R.id.down_cardview) as CardView?
                downCardView!!.visibility = View.VISIBLE
                if (MyApplication.instance.isSetupDone) {

                    val intent = Intent()
                    intent.action = AppConstants.IS_PREMIUM_PURCHASED
                    sendBroadcast(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            super.onBackPressed()
        }
    }

    /**
     * The network listener and broadcast receiver are registered before the try block, so a later
     * failure in setup cannot leave onDestroy unregistering something that was never registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        networkObserver = NetworkStateManager.getInstance()
        networkObserver?.addListener(this)
        val filter = IntentFilter()
        filter.addAction(AppConstants.IS_PREMIUM_PURCHASED)
        registerReceiver(actionReceiver, filter)

        try {
            val toolbar = findCachedView(R.id.toolbar) as Toolbar?
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.show()
            supportActionBar!!.hide()
            try {
                // This activity is the downloader's progress listener; if construction fails,
                // fontListener stays null and the later ?. calls do nothing.
                fontListener = ArchiveDownloader(getActivity())
                fontListener?.listener = this
            } catch (error: Exception) {
                error.printStackTrace()
            }
            // Any exception during the connectivity lookup counts as offline; the same check is
            // repeated in onStateChanged.
            val isConnected = try {
                val manager = getActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                manager.activeNetworkInfo != null && manager.activeNetworkInfo!!.isConnected
            } catch (e: Exception) {
                false
            }
            if (isConnected) {
                (findCachedView(R.id.snackBarNoInternet)!!).visibility = View.GONE
            } else {
                (findCachedView(R.id.snackBarNoInternet)!!).visibility = View.VISIBLE
            }



            (findCachedView(R.id.down_cardview) as CardView).setOnClickListener(
                    ClickHandler(DEFAULT_ID, this)
            )
            // A failed cast or missing extras throws, and the catch below leaves dataBean null,
            // which sends the intent down the dynamic-link path.
            if (intent.hasExtra("dataBean")) {
                dataBean = intent.extras!!.getSerializable("dataBean") as Data

            }

        } catch (error: Exception) {
            error.printStackTrace()
        }
        if (dataBean == null) {
            intent?.let {
                FirebaseDynamicLinks.getInstance().getDynamicLink(it)
                        .addOnCompleteListener(DeepLinkListener(this, it))
            }
        } else {
            loadPreview()

        }

    }


    /**
     * ratio is height divided by width, so a 1080×1920 original gives 1.777…, and "H, 1:1.777…"
     * makes the view's height 1.777 times its width. Glide then shows a 15% thumbnail first and
     * decodes the full image at original size in ARGB_8888, without hardware bitmaps, with a 300
     * ms cross-fade.
     */
    fun loadPreview() {
        try {
            updateDownloadButtonText()
            val width = dataBean!!.preview_image!!.files.original.width
            val ratio: Double = dataBean!!.preview_image!!.files.original.height.toDouble() / width

            val constraintSet = ConstraintSet()
            constraintSet.clone(findCachedView(R.id.content_activity_parent_layout) as ConstraintLayout)
            constraintSet.setDimensionRatio((findCachedView(R.id.content_imageview) as AppCompatImageView).id, "H, 1:$ratio")
            constraintSet.applyTo(findCachedView(R.id.content_activity_parent_layout) as ConstraintLayout)
            Glide.with(getActivity()).asDrawable().load(MediaUrls.previewImageUrl(dataBean!!)).thumbnail(0.15f)
                    .apply(RequestOptions().dontAnimate().disallowHardwareConfig().placeholder(R.drawable.image_loading).error(R.drawable.image_loading).format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .into(findCachedView(R.id.content_imageview) as AppCompatImageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A new intent is only resolved as a dynamic link here; dataBean and the view are not touched
     * directly.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                    .addOnCompleteListener(DeepLinkListener(this, intent))
        }
    }

    override fun onDestroy() {
        networkObserver?.removeListener(this)
        unregisterReceiver(actionReceiver)
        super.onDestroy()
    }

    /**
     * The home button goes through onBackPressed so the deep-link rule applies, and super is still
     * called afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The dataBean parameter shadows the field, so this branch works on the item the downloader
     * reports. States other than 3 and -1 are ignored.
     */
    override fun onStateChanged(dataBean: Data?, state: Int) {
        when (state) {
            3 -> {
                if (progressDialogHelper.dialog != null && progressDialogHelper.dialog!!.isShowing) {
                    progressDialogHelper.dismiss()
                }
                templateDao?.let { r_2.a(it, dataBean!!) }
                try {
                    // Fonts come from the template JSON read by the item's name; a null item
                    // throws here and ends in the catch below.
                    MyApplication.importTemplateFonts(getActivity(), FileUtils.readTemplateJson(getActivity(), dataBean!!.name), dataBean.name)
                    // finish() only marks the activity to close and does not stop this method, so
                    // EditActivity is still started below in every branch that gets past this
                    // point.
                    val previeFile: File? = FileUtils.findPreviewFile(getActivity(), dataBean.name)
                    if (previeFile != null && previeFile.exists()) {
                        finish()
                    } else {
                        val isConnected = try {
                            val manager = getActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            manager.activeNetworkInfo != null && manager.activeNetworkInfo!!.isConnected
                        } catch (e: Exception) {
                            false
                        }
                        if (isConnected) {
                            // Fetches the missing preview in the background through
                            // ContentImageTask, which saves it with saveImage.
                            ContentImageTask(getActivity(), dataBean).execute()
                        } else {
                            finish()
                        }
                    }
                    getActivity().startActivity(Intent(getActivity(), EditActivity::class.java).putExtra("content_data", dataBean)
                            .putExtra("previewPath", "")
                            .putExtra("deepLinkOpen", deepLinkOpen))
                    finish()

                } catch (error: Exception) {
                    if (progressDialogHelper.dialog != null && progressDialogHelper.dialog!!.isShowing) {
                        progressDialogHelper.dismiss()
                    }
                    (findCachedView(R.id.down_cardview)!!).visibility = View.VISIBLE
                    error.printStackTrace()
                }
            }
            -1 -> {
                if (progressDialogHelper.dialog != null && progressDialogHelper.dialog!!.isShowing) {
                    progressDialogHelper.dismiss()
                }
                (findCachedView(R.id.down_cardview)!!).visibility = View.VISIBLE
                try {

                    // The snackbar call has its own try, so a missing layout does not break the
                    // button reset above.
                    DimenHelper.showSnackbar((findCachedView(R.id.layoutRootContent) as ConstraintLayout), getString(R.string.something_wrong))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * An inner class so it can reach retrofitHelper and pass this@ContentActivity to saveImage.
     * The request path is folder_path followed by the webp value, or by name when webp is null or
     * empty: folder "t/12/", empty webp and name "p.png" give "t/12/p.png". The call runs
     * synchronously inside doInBackground; a null body throws at the !! and the result is false.
     */
    inner class ContentImageTask
    internal constructor(context: AppCompatActivity, private var mDataBean: Data) : CoroutineAsyncTask<Void?, Int?, Boolean>() {
        override fun doInBackground(vararg voids: Void?): Boolean {
            try {
                val apiInterface: StoryService = retrofitHelper.gsonApi

                val responseBody: ResponseBody? = apiInterface.fetchJson(
                        mDataBean.preview_image!!.folder_path + if (mDataBean.preview_image!!.webp.isNullOrEmpty()) {
                            "" + mDataBean.preview_image!!.name
                        } else {
                            mDataBean.preview_image!!.webp
                        }
                )
                        .execute().body()

                return saveImage(this@ContentActivity, responseBody!!, mDataBean)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            return false
        }

    }


    /**
     * Assigned in the last init block, after actionReceiver, handler and onBackCallback are
     * initialized.
     */
    private val retrofitHelper: RetrofitHelper
    /**
     * Only IS_PREMIUM_PURCHASED triggers work, refreshing the button label; other actions and null
     * intents are ignored.
     */
    private val actionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, getIntent: Intent?) {
            try {
                if (getIntent != null && getIntent.action != null) {
                    val action = getIntent.action
                    if (action == AppConstants.IS_PREMIUM_PURCHASED) {
                        updateDownloadButtonText()
                    }


                    }

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Built when the activity object is constructed, so it uses the constructing thread's Looper.
     */
    val handler = Handler()
    val onBackCallback = androidx.activity.b_2(1, this)

    /**
     * Checks run in a fixed order: a cached item shows "done"; otherwise finished setup shows the
     * download label, then paid == 1 shows subscribe, then lock == 1 shows unlock, and anything
     * else shows the download label. An uncached item with paid 1 and lock 1 before setup
     * therefore shows subscribe. Nothing changes while dataBean is null.
     */
    fun updateDownloadButtonText() {
        try {
            if (dataBean != null) {
                if (FileUtils.isContentCached(getActivity(), dataBean!!)) {
                    (findCachedView(R.id.down_textview) as AppCompatTextView).text = getString(R.string.done)
                    (findCachedView(R.id.down_cardview))!!.invalidate()
                } else {
                    if (MyApplication.instance.isSetupDone) {
                        (findCachedView(R.id.down_textview)  as AppCompatTextView).text = getString(R.string.down_label)
                        (findCachedView(R.id.down_cardview))!!.invalidate()
                    } else if (dataBean!!.paid == 1) {

                        (findCachedView(R.id.down_textview)  as AppCompatTextView).text = getString(R.string.subscribe)
                        (findCachedView(R.id.down_cardview))!!.invalidate()
                    } else if (dataBean!!.lock == 1) {
                        (findCachedView(R.id.down_textview)  as AppCompatTextView).text =
                                getString(R.string.unlock)
                        (findCachedView(R.id.down_cardview))!!.invalidate()
                    } else {
                        (findCachedView(R.id.down_textview)  as AppCompatTextView).text = getString(R.string.down_label)
                        (findCachedView(R.id.down_cardview))!!.invalidate()
                    }
                }
            }
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

    /**
     * Runs last among the initializers; headers are built here, before any ContentImageTask can
     * use gsonApi.
     */
    init {
        retrofitHelper = RetrofitHelper()
        retrofitHelper.buildHeaders()
    }

}
