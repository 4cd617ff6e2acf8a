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

/**
 * The folder list of the photo picker: the device's image folders (MediaStore buckets), each with
 * its newest image, its image count and how many of its images are selected. A tap opens the
 * folder's images in GalleryFragment.
 */
class EditTextFragment : Fragment() {

    val folders = ArrayList<FolderItem>()
    var adapter: FolderAdapter? = null
    var adState = 0

    // ImageClickListener broadcasts each selection change with the image's bucket
    private val countReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val index = folders.indexOfFirst { it.id == intent.getLongExtra("bucketId", -1) }
            if (index == -1) return
            folders[index].selectedCount += if (intent.getBooleanExtra("add", false)) 1 else -1
            adapter?.notifyItemChanged(index)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        requireActivity().registerReceiver(countReceiver, IntentFilter("ACTION_UPDATE_FOLDER_COUNT"))
    }

    override fun onDestroy() {
        requireActivity().unregisterReceiver(countReceiver)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gallery, viewGroup, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        findCachedViewById(R.id.container_loading)?.visibility = View.VISIBLE
        if (folders.isEmpty()) LoadFoldersTask().execute() else showFolders()
    }

    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    private fun showFolders() {
        findCachedViewById(R.id.container_loading)?.visibility = View.GONE
        val recyclerView = findCachedViewById(R.id.rvImages) as RecyclerView? ?: return
        adapter = FolderAdapter(requireActivity(), folders, FolderItemClickListener(this))
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
    }

    internal inner class LoadFoldersTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg params: Void?): Void? {
            val projection = arrayOf(MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA)
            val cursor = requireActivity().contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                "${MediaStore.Images.Media.DATE_ADDED} DESC") ?: return null
            cursor.use {
                while (it.moveToNext()) {
                    val bucketId = it.getLong(0)
                    val path = it.getString(2) ?: continue
                    val folder = folders.firstOrNull { f -> f.id == bucketId }
                        ?: FolderItem(bucketId, it.getString(1) ?: "", java.io.File(path).parent ?: "", path).also { f -> folders.add(f) }
                    folder.increaseCount()
                }
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            if (view != null) showFolders()
        }
    }
}
