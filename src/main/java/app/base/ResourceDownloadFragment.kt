package app.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import app.asset.FileUtils
import app.asset.MediaUrls
import app.asset.PreferenceStore
import app.content.db.ImageStore
import app.content.db.StickerDao
import app.download.ArchiveDownloader
import app.download.ContentDownloader
import com.google.android.material.tabs.TabLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.BaseShareActivity
import com.talrivo.editing.EditActivity
import com.talrivo.fragments.SavedProjectsFragment
import com.talrivo.pojos.Data
import com.talrivo.retrofit.RetrofitHelper
import com.talrivo.utils.CoroutineAsyncTask
import com.talrivo.viewModel.HomeViewModel
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.File

/**
 * Base of the app's fragments: the host activity while attached, the download in progress with its
 * progress dialog, the paging and network state the lists keep, and the helpers they share.
 */
open class ResourceDownloadFragment : Fragment(), ArchiveDownloader.ProgressListener {
    /** The host activity between onAttach and onDetach, null otherwise. */
    @JvmField var parentActivity: AppCompatActivity? = null
    val hostActivity: AppCompatActivity? get() = parentActivity
    val baseActivity: AppCompatActivity? get() = parentActivity

    /** The running list request, cancelled before a new one starts. */
    var downloadCall: Call<ResponseBody>? = null
    @JvmField
    var downloadListener: ArchiveDownloader? = null
    @JvmField
    var apiClient: ContentDownloader? = null
    @JvmField
    var progressDialog: Dialog? = null
    /** Cleared when the user stops a download from its dialog. */
    @JvmField
    var isDownloadAllowed = true

    @get:JvmName("homeViewModelValue") lateinit var homeViewModel: HomeViewModel
    fun getHomeViewModel(): HomeViewModel = homeViewModel

    /** The last network state a page was told about. */
    var isNetworkOnline = true
    var isShowProgress = true
    /** The page of a paged list to request next, from 1. */
    var retryLimit = 1
    /** The item count the server reported for a paged list. */
    var pendingCount = 0
    /** False once a paged list has reached its end. */
    var isAutoDownloadEnabled = true
    /** Set while the fragment's broadcast receiver is registered. */
    var isRequestPending = false

    val storyDao: StickerDao? get() = MyApplication.instance.stickerDAO
    val stickerDao: StickerDao? get() = storyDao
    val reminderDao: ImageStore? get() = MyApplication.instance.reminderDao

    fun preferenceStore(): PreferenceStore = MyApplication.instance.storeUserData
    fun getStoreUserData(): PreferenceStore = preferenceStore()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentActivity = context as AppCompatActivity
    }

    override fun onDetach() {
        super.onDetach()
        parentActivity = null
    }

    private val cachedViews = HashMap<Int, View>()

    /** A view of the current layout by id, looked up once until the view is destroyed. */
    fun cachedView(id: Int): View? {
        var view = cachedViews[id]
        if (view == null) {
            view = getView()?.findViewById(id) ?: return null
            cachedViews[id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cachedViews.clear()
    }

    /** Drops what a page keeps for its current view (its cached views). */
    open fun clearPendingRequests() {
    }

    /** Whether the host has a connected network; a failed query counts as offline. */
    fun isConnected(): Boolean {
        val context = parentActivity ?: return false
        return try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
        } catch (e: Exception) {
            false
        }
    }

    open fun onConnectivityChanged(isWifiAvailable: Boolean) {
    }

    /** Told when a pager brings this page into view. */
    open fun onPageShown() {
    }

    /** Gives every tab title of the strip the app's medium font. */
    fun updateTabLayoutFonts(tabLayout: TabLayout) {
        val strip = tabLayout.getChildAt(0) as? ViewGroup ?: return
        val typeface = try {
            ResourcesCompat.getFont(tabLayout.context, R.font.roboto_medium)
        } catch (e: Exception) {
            null
        } ?: return
        for (i in 0 until strip.childCount) {
            val tabView = strip.getChildAt(i) as? ViewGroup ?: continue
            for (j in 0 until tabView.childCount) {
                (tabView.getChildAt(j) as? TextView)?.typeface = typeface
            }
        }
    }

    fun styleTabLayoutFonts(tabLayout: TabLayout) = updateTabLayoutFonts(tabLayout)

    /** Shows the loading dialog with a message; it stays until dismissDialogWithActivity. */
    fun showMessageDialog(message: String) {
        val activity = parentActivity ?: return
        dismissDialogWithActivity()
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.loading_layout)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val textView = dialog.findViewById<TextView>(R.id.mLoadingText)
        textView.text = message
        textView.visibility = View.VISIBLE
        progressDialog = dialog
        dialog.show()
    }

    /**
     * Makes the loading dialog cancelable or not. Back, or cancelling it, stops the running
     * downloads.
     */
    fun showBlockingDialog(cancelable: Boolean) {
        val dialog = progressDialog ?: return
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnKeyListener(BackKeyDismissListener(this))
        dialog.setOnCancelListener(DialogCancelListener(this))
    }

    /** Dismisses the loading dialog while the host activity is alive. */
    fun dismissDialogWithActivity() {
        val activity = parentActivity
        val dialog = progressDialog
        if (activity != null && !activity.isFinishing && dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
        progressDialog = null
    }

    /**
     * Downloads a template's fonts and then its zip through the host's downloaders; onStateChanged
     * opens it when it is unpacked.
     */
    fun downloadTemplate(data: Data) {
        val host = parentActivity as? BaseShareActivity ?: return
        downloadListener = ArchiveDownloader(host).also { it.listener = this }
        host.fontListener = downloadListener
        host.FontDownloadTask(data).execute()
    }

    fun openEditor(data: Data) {
        val activity = parentActivity ?: return
        startActivity(Intent(activity, EditActivity::class.java).putExtra("content_data", data).putExtra("previewPath", ""))
    }

    /** 3: the template is unpacked, so it is recorded, its fonts imported and the editor opened. */
    override fun onStateChanged(data: Data?, status: Int) {
        val activity = parentActivity
        if (status == 3 && data != null && activity != null) {
            try {
                androidx.appcompat.app.r_2.a(MyApplication.instance.contentDAO, data)
                MyApplication.importTemplateFonts(activity, FileUtils.readTemplateJson(activity, data.name), data.name)
                openEditor(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (status == 3 || status == -1) dismissDialogWithActivity()
    }

    /** Saves a template's preview image among the previews; false when it could not be had. */
    fun downloadPreview(data: Data): Boolean {
        val context = parentActivity ?: return false
        try {
            val url = MediaUrls.previewImageUrl(data)
            val response = RetrofitHelper().gsonApi.fetchJson(url).execute()
            val body = response.body()
            if (response.isSuccessful && body != null) {
                val file = File(FileUtils.getPreviewsDir(context), data.name + "." + url.substringAfterLast('.'))
                file.outputStream().use { out -> body.byteStream().use { it.copyTo(out) } }
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /** Shares a saved project's preview image through the host's share sheet. */
    class SharePreviewTask(
        val fragment: SavedProjectsFragment,
        val view: ConstraintLayout,
        val previewPath: String?
    ) : CoroutineAsyncTask<Void, Void, String?>() {
        override fun doInBackground(vararg params: Void): String? {
            val file = File(previewPath ?: return null)
            return if (file.exists()) file.absolutePath else null
        }

        override fun onPostExecute(result: String?) {
            val activity = fragment.parentActivity as? BaseShareActivity ?: return
            if (result != null) activity.shareImage(view, result)
        }
    }

    companion object {
        const val ZERO_VALUE = 0
    }
}
