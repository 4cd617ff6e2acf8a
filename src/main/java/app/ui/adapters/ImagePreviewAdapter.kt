/*
 * Shows a grid of local image previews in which each cell takes its file's own aspect ratio, plus
 * a position-keyed selection set that drives an overlay. The constructor attaches a grid or
 * staggered scroll listener to match the RecyclerView's layout manager, and turns on stable ids,
 * which getItemId supplies. On each bind, getImageSize reads the file's bounds from disk, a
 * ConstraintSet applies the ratio to the cell, and Glide loads a downscaled copy.
 */
package app.ui.adapters

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.load.DecodeFormat
import com.talrivo.R
import com.talrivo.pojos.ImageFileModel
import java.io.File
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy

class ImagePreviewAdapter(
    context: AppCompatActivity,
    view: AppCompatImageView?,
    rv_fileslist: RecyclerView,
    imageFiles: ArrayList<ImageFileModel>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context: Context
    var imageFiles: ArrayList<ImageFileModel>
    /**
     * Keys are adapter positions, and a true value marks the cell as selected when it is bound.
     */
    val selectedItems: SparseBooleanArray
    lateinit var itemClickListener: AdapterView.OnItemClickListener
    lateinit var secondaryClickListener: AdapterView.OnItemClickListener
    lateinit var itemLongClickListener: AdapterView.OnItemLongClickListener
    var lastSelected: Int = 0
    var firstVisiblePosition = 0
    /**
     * Holds whichever listener the constructor attached. It stays null when the layout manager is
     * neither a GridLayoutManager nor a StaggeredGridLayoutManager.
     */
    var scrollListener: RecyclerView.OnScrollListener? = null

    init {
        this.context = context
        this.imageFiles = imageFiles
        selectedItems = SparseBooleanArray()

        if (rv_fileslist.layoutManager is GridLayoutManager) {
            rv_fileslist.addOnScrollListener(
                GridScrollListener(
                    rv_fileslist.layoutManager as GridLayoutManager?,
                    this,
                    view
                ).also { scrollListener = it }
            )
        } else if (rv_fileslist.layoutManager is StaggeredGridLayoutManager) {
            rv_fileslist.addOnScrollListener(
                StaggeredScrollListener(
                    this,
                    (rv_fileslist.layoutManager) as StaggeredGridLayoutManager?,
                    view
                ).also { scrollListener = it }
            )
        }
        setHasStableIds(true)
    }


    /**
     * Returns every stored key in ascending order, whatever its boolean value, so a position put
     * with false is still listed.
     */
    val selectedItemIds: ArrayList<Int> get() {
        val res = ArrayList<Int>(selectedItems.size())
        for (i in 0 until selectedItems.size()) {
            res.add(selectedItems.keyAt(i))
        }
        return res
    }


    override fun getItemId(position: Int): Long {
        var id = 0L
        // Uses the item's hashCode, so items with equal hash codes share an id. A position past
        // the end reuses the last item's id, and an empty list gives 0.
        if (position < imageFiles.size)
            id = imageFiles[position].hashCode().toLong()
        else if (imageFiles.size > 0)
            id = imageFiles[imageFiles.size - 1].hashCode().toLong()
        return id
    }

    override fun getItemCount(): Int {
        return imageFiles.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        try {
            val protected: ImageFileModel = imageFiles[i]
            val holder = viewHolder as ViewHolder
            val imgPreviewUrl: String = protected._128_path
            val imgUri = Uri.parse(imgPreviewUrl)
            val imageSize: IntArray = getImageSize(imgUri)
            // Height over width taken from the file: a 1200x800 file gives 800/1200 = 0.6666667
            // and the ratio "H, 1:0.6666667", so the cell's height is two thirds of its width. A
            // zero width yields Infinity or NaN instead of throwing.
            val ratio: Float = java.lang.Float.valueOf(imageSize[1].toFloat() / imageSize[0]) as Float
            val layout = ConstraintSet().apply {
                clone(holder.itemView.findViewById<ConstraintLayout>(R.id.cl_parent_adapter_images))
                setDimensionRatio(
                    holder.itemView.findViewById<AppCompatImageView>(R.id.iv_preview_adapter_images).id,
                    "H, 1:$ratio"
                )
                setDimensionRatio(
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_parent_select_wrap_files).id,
                    "H, 1:$ratio"
                )
                applyTo(holder.itemView.findViewById<ConstraintLayout>(R.id.cl_parent_adapter_images))
            }

            // Skips both Glide caches, shows a 15% thumbnail first, and requests a third of each
            // file dimension, so 1200x800 becomes 400x266 after integer division.
            com.bumptech.glide.Glide.with(context).load(imgPreviewUrl).thumbnail(0.15f)
                .apply(
                    (RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter().format(DecodeFormat.PREFER_ARGB_8888) as RequestOptions)
                        .override(imageSize[0] / 3, imageSize[1] / 3)
                )
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_preview_adapter_images))


            holder.itemView.isActivated = selectedItems.get(i, false)


            // Both branches set the overlay and the remove-selection icon, so a recycled holder
            // never keeps the previous cell's state.
            if (selectedItems.get(i, false)) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_parent_select_wrap_files).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_rem_select_adapter_images).setEnabled(
                    false
                )
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_parent_select_wrap_files).visibility =
                    View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_rem_select_adapter_images).setEnabled(
                    true
                )
            }

            // Each listener captures i at bind time, so it refers to the position the row had when
            // it was last bound.
            holder.itemView.setOnClickListener(ImageItemClickListener(this, i, 0))
            holder.itemView.setOnLongClickListener(ImageItemLongClickListener(this, i))
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_rem_select_adapter_images)
                .setOnClickListener(RemoveSelectionClickListener(this, i))
            holder.itemView.setOnTouchListener(ImageItemTouchListener())

        } catch (ignored: Exception) {
            // Any failure, including a Uri without a path, is printed and leaves the row partly
            // bound.
            ignored.printStackTrace()
        }
    }

    override fun onCreateViewHolder(recyclerView: android.view.ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.adapter_file_upload, recyclerView, false)
        return ViewHolder(view)
    }

    /**
     * Each selected position is notified before the set is cleared, because clearing first would
     * lose the keys. The rebinds run later, so they see an empty set.
     */
    fun clearSelection() {
        for (i in 0 until selectedItems.size()) {
            notifyItemChanged(selectedItems.keyAt(i))
        }
        selectedItems.clear()
    }

    inner class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view)

    companion object {
        fun getImageSize(imgUri: Uri): IntArray {
            val res = intArrayOf(0, 0)
            val options = BitmapFactory.Options()
            // Only the header is decoded, so no pixel memory is allocated. If decoding fails,
            // BitmapFactory leaves outWidth and outHeight at -1.
            options.inJustDecodeBounds = true
            // Only the Uri's path is opened as a file, so any scheme or authority is dropped. A
            // Uri without a path throws here.
            val file = File(imgUri.path!!)
            val filePath = file.absolutePath
            BitmapFactory.decodeFile(filePath, options)
            res[0] = options.outWidth
            res[1] = options.outHeight
            return res
        }
    }
}
