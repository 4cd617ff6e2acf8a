/*
 * Shows the images of one media bucket in a three-column grid. onViewCreated shows the loading
 * container, schedules the delayed runnable, reads the bucket id and folder name from the
 * arguments and starts LoadImagesTask. The task clears the shared images list and fills it from
 * MediaStore. It then cancels the pending runnable, hides the loading view and builds the adapter
 * over that list. Taps and selection changes go to GalleryItemListener, which reads mActivity, set
 * in onViewCreated. onDestroyView restores the folder label and removes the runnable that matches
 * loadMode.
 */
package gallery.ui

import app.gallery.ImageGridAdapter
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.gallerymodule.MediaActivity
import com.talrivo.gallerymodule.model.ImageItem
import com.talrivo.utils.CoroutineAsyncTask
import strings.StringUtils

class GalleryFragment : Fragment() {

    /**
     * Bound to the looper of the thread that constructs the fragment; it only posts and removes
     * the loading runnables.
     */
    val handler: Handler = Handler()
    lateinit var mActivity: Activity
    /**
     * Picks which runnable gets cancelled: MODE_INITIAL matches timeoutRunnable, MODE_RELOADING
     * matches reloadRunnable.
     */
    var loadMode: Int = MODE_INITIAL
    /**
     * Cleared in onPreExecute, filled in loadImages and passed to the adapter in setupGrid.
     */
    private val images: ArrayList<ImageItem> = ArrayList<ImageItem>()
    /**
     * Stays -1 until the arguments supply a bucket, and becomes the only selection argument of the
     * query.
     */
    private var bucketId: Long = BUCKET_ID
    private var folderName: String? = ""

    // Keeps the loading indicator shown while images are still being loaded
    private val timeoutRunnable = Runnable {
        view?.findViewById<LinearLayoutCompat>(R.id.container_loading)?.visibility = View.VISIBLE
    }

    /**
     * Has the same effect as timeoutRunnable; it is removed instead of it when loadMode is
     * MODE_RELOADING.
     */
    val reloadRunnable = Runnable {
        view?.findViewById<LinearLayoutCompat>(R.id.container_loading)?.visibility = View.VISIBLE
    }

    companion object {
        private const val MODE_INITIAL = 0
        private const val MODE_RELOADING = 1
        private const val BUCKET_ID = -1L
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gallery, viewGroup, false)
    }

    /**
     * Resets the host's folder label to the select text and cancels the pending runnable so it
     * does not run after the view is gone.
     */
    override fun onDestroyView() {
        val tvFolder = (mActivity as MediaActivity).findViewById<AppCompatTextView>(R.id.tv_folder)
        tvFolder.setText(MyApplication.instance.appContext!!.getString(R.string.label_select))
        if (loadMode == MODE_INITIAL) {
            handler.removeCallbacks(timeoutRunnable)
        } else if (loadMode == MODE_RELOADING) {
            handler.removeCallbacks(reloadRunnable)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        mActivity = requireActivity()
        requireView().findViewById<LinearLayoutCompat>(R.id.container_loading).setVisibility(View.VISIBLE)
        // After 3000 ms the runnable shows the loading container again, unless onPostExecute has
        // removed it first.
        handler.postDelayed(timeoutRunnable, 3000)
        try {
            // Missing arguments throw here and are caught below, so the task is not started and
            // the loading view stays visible.
            bucketId = requireArguments().getLong("bucketId", BUCKET_ID)
            folderName = requireArguments().getString("folderName", "")!!
            requireArguments().getString("folderPath", "")!!
            (mActivity as MediaActivity).findViewById<AppCompatTextView>(R.id.tv_folder).setText(folderName)
            LoadImagesTask().execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal inner class LoadImagesTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {
            // Emptying the list first keeps a repeated run from appending duplicates.
            images.clear()
        }

        /**
         * Cancels the pending runnable before hiding the loading view, so a late timer cannot show
         * it again over the grid.
         */
        override fun onPostExecute(result: Void?) {
            try {
                if (loadMode == MODE_INITIAL) {
                    handler.removeCallbacks(timeoutRunnable)
                } else if (loadMode == MODE_RELOADING) {
                    handler.removeCallbacks(reloadRunnable)
                }
                requireView().findViewById<LinearLayoutCompat>(R.id.container_loading)
                    .setVisibility(View.GONE)
                setupGrid(this@GalleryFragment)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Exceptions are logged and swallowed, and null is returned in every case.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                loadImages()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        private fun loadImages() {
            val projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED
            )
            // Matches rows whose bucket id equals bucketId, newest first by DATE_ADDED; for
            // example, bucketId 42 gives the selection argument "42".
            val selection = "${MediaStore.Images.Media.BUCKET_ID} = ? "
            val selectionArgs = arrayOf(bucketId.toString())
            val sortOrder = "${MediaStore.Images.Media.DATE_ADDED} DESC"
            // A null cursor ends the load with no images added.
            val cursor = mActivity.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, sortOrder
            )
                ?: return
            try {
                // An empty result returns at once, and the finally block still closes the cursor.
                if (!cursor.moveToFirst()) return
                do {
                    val filePath =
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    val mimeType =
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE))
                    // A row is added only when StringUtils.matches accepts one of these three MIME
                    // strings; other types are skipped.
                    if (StringUtils.matches(mimeType, "image/jpeg", true) || StringUtils.matches(
                            mimeType,
                            "image/png",
                            true
                        ) || StringUtils.matches(mimeType, "image/jpg", true)
                    ) {
                        // Each item stores the media id, the queried bucket id, the display name
                        // and the file path.
                        images.add(
                            ImageItem(
                                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)),
                                bucketId,
                                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)),
                                filePath
                            )
                        )
                    }
                } while (cursor.moveToNext())
            } catch (e: Exception) {
                // An exception stops the loop but keeps the items already added.
                e.printStackTrace()
            } finally {
                cursor.close()
            }
        }
    }

    /**
     * Reads multiple mode and the max count from the host cast to MediaActivity. It lays the
     * shared images list out in a fixed-size, three-column grid.
     */
    private fun setupGrid(fragment: GalleryFragment) {
        try {
            val adapter = ImageGridAdapter(
                fragment.mActivity,
                fragment.images,
                (fragment.mActivity as MediaActivity).isMultipleMode,
                (fragment.mActivity as MediaActivity).maxSelectCount
            )
            fragment.requireView().findViewById<RecyclerView>(R.id.rvImages)
                .setLayoutManager(GridLayoutManager(fragment.mActivity, 3))
            fragment.requireView().findViewById<RecyclerView>(R.id.rvImages)
                .setHasFixedSize(true)
            fragment.requireView().findViewById<RecyclerView>(R.id.rvImages)
                .setAdapter(adapter)
            // The listener is set after setAdapter, so tap and selection callbacks reach
            // GalleryItemListener with this fragment.
            adapter.listener = GalleryItemListener(fragment)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
