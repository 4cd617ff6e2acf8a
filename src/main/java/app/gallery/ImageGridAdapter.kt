/*
 * Binds one folder's ImageItem list to grid cells: a full bind loads the thumbnail with Glide,
 * sets the selection mark and attaches a click listener, while a bind with payloads redraws only
 * the mark. Selection state lives in MediaActivity and is looked up through indexOfImage, so in
 * multiple mode the context must be a MediaActivity.
 */
package app.gallery

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.imaging.Prefs
import app.options.ImageOptions
import com.bumptech.glide.Glide
import com.talrivo.R
import com.talrivo.gallerymodule.MediaActivity
import com.talrivo.gallerymodule.model.ImageItem
import gallery.listener.GalleryListener

/**
 * One folder's images in the picker grid. In multiple mode a tap selects or deselects (up to
 * maxSelectCount) and marks the cell; otherwise a tap picks the image.
 */
class ImageGridAdapter(
    val context: Activity,
    val images: ArrayList<ImageItem>,
    val isMultipleMode: Boolean,
    val maxSelectCount: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: GalleryListener? = null

    /** Change payloads that redraw only a cell's selection mark. */
    class SelectPayload
    class DeselectPayload

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery_image, parent, false))

    override fun getItemCount(): Int = images.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = images[position]
        Glide.with(context).load(item.path).apply(ImageOptions().build()).transition(Prefs.defaultTransition())
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imageViewItem))
        bindSelection(holder, item)
        // A fresh listener is set on each full bind, so a recycled cell never keeps its previous
        // item and position.
        holder.itemView.setOnClickListener(ImageClickListener(this, item, position))
    }

    /**
     * Any non-empty payload list, whatever it holds, skips the thumbnail reload and listener reset
     * and rebinds only the mark.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) onBindViewHolder(holder, position) else bindSelection(holder, images[position])
    }

    private fun bindSelection(holder: RecyclerView.ViewHolder, item: ImageItem) {
        // indexOfImage returning -1 means not selected; outside multiple mode the short-circuit
        // skips the cast and the mark stays hidden.
        val selected = isMultipleMode && (context as MediaActivity).indexOfImage(item) != -1
        holder.itemView.findViewById<View>(R.id.viewSelected).visibility = if (selected) View.VISIBLE else View.GONE
    }

    inner class ImageHolder(view: View) : RecyclerView.ViewHolder(view)
}
