/*
 * Registers a broadcast receiver once its view exists, then scans the device's images on a
 * background task, newest first, grouping them by bucket. The result replaces the folders list and
 * a new adapter is built over it; from then on, the receiver changes selectedCount in that list
 * and redraws the one row. The receiver is unregistered along with the view.
 */
package gallery.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.folders.FolderItemClickListener
import app.gallery.FolderAdapter
import com.talrivo.R
import com.talrivo.gallerymodule.model.FolderItem
import com.talrivo.utils.CoroutineAsyncTask
import strings.StringUtils

/**
 * The picker's first page: the device's image folders (newest image as preview, image count and how
 * many of them are selected). A tap opens the folder's images in GalleryFragment.
 */
class EditTextFragment : Fragment() {
    val folders = ArrayList<FolderItem>()
    var adapter: FolderAdapter? = null
    var adState = 0

    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    /** The grid reports each select/deselect, so the folder's selected count follows it. */
    private val folderCountReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent is ignored; a missing bucket id becomes -1, which is then looked up
            // like any other.
            val bucketId = intent?.getLongExtra("bucketId", -1L) ?: return
            val index = folders.indexOfFirst { it.id == bucketId }
            if (index == -1) return
            // Each broadcast moves the count by one: add true adds one, and anything else, a
            // missing extra too, takes one away.
            folders[index].selectedCount += if (intent.getBooleanExtra("add", false)) 1 else -1
            adapter?.notifyItemChanged(index)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_folders, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered before the scan starts, so a selection reported while folders is still empty
        // finds no index and is dropped.
        requireActivity().registerReceiver(folderCountReceiver, IntentFilter("ACTION_UPDATE_FOLDER_COUNT"))
        LoadFoldersTask().execute()
    }

    override fun onDestroyView() {
        requireActivity().unregisterReceiver(folderCountReceiver)
        super.onDestroyView()
    }

    inner class LoadFoldersTask : CoroutineAsyncTask<Void?, Void?, ArrayList<FolderItem>>() {
        override fun doInBackground(vararg params: Void?): ArrayList<FolderItem> {
            val found = LinkedHashMap<Long, FolderItem>()
            try {
                val projection = arrayOf(
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.MIME_TYPE
                )
                // Newest first, so the first image of each bucket creates its folder and becomes
                // its preview path.
                requireActivity().contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, "${MediaStore.Images.Media.DATE_ADDED} DESC")?.use { cursor ->
                    while (cursor.moveToNext()) {
                        val mimeType = cursor.getString(3)
                        // The same three types the folder's grid lists.
                        if (!StringUtils.matches(mimeType, "image/jpeg", true) && !StringUtils.matches(mimeType, "image/png", true)
                            && !StringUtils.matches(mimeType, "image/jpg", true)) continue
                        val path = cursor.getString(2) ?: continue
                        // The folder is created only for a bucket's first image; each image, first
                        // or later, calls increaseCount. The LinkedHashMap keeps buckets in the
                        // order of their newest image.
                        val folder = found.getOrPut(cursor.getLong(0)) {
                            FolderItem(cursor.getLong(0), cursor.getString(1) ?: "", java.io.File(path).parent ?: "", path)
                        }
                        folder.increaseCount()
                    }
                }
            } catch (e: Exception) {
                // A failing query is only printed; the folders found up to then are still
                // returned.
                e.printStackTrace()
            }
            return ArrayList(found.values)
        }

        override fun onPostExecute(result: ArrayList<FolderItem>?) {
            // If the view is gone when the scan ends, the result is dropped and folders stays as
            // it was.
            val list = view?.findViewById<RecyclerView>(R.id.rvFolders) ?: return
            folders.clear()
            folders.addAll(result ?: ArrayList())
            adapter = FolderAdapter(requireActivity(), folders, FolderItemClickListener(this@EditTextFragment))
            list.layoutManager = LinearLayoutManager(requireActivity())
            list.adapter = adapter
        }
    }
}
