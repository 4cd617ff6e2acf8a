package app.gallery

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talrivo.R
import com.talrivo.gallerymodule.MediaActivity
import com.talrivo.gallerymodule.model.ImageItem
import gallery.listener.GalleryListener

/**
 * The image grid of one folder. A tap picks the image, or in multiple mode toggles it in the
 * activity's selection (ImageClickListener); selected images show a check.
 */
class ImageGridAdapter(d: Activity, var images: ArrayList<ImageItem>, var isMultipleMode: Boolean, var maxSelectCount: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context: Context = d
    var listener: GalleryListener? = null

    class SelectPayload
    class DeselectPayload

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery_image, parent, false))
    }

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val item = images[i]
        Glide.with(context).load(item.path).centerCrop().into(holder.itemView.findViewById<AppCompatImageView>(R.id.imgvImage))
        holder.itemView.findViewById<View>(R.id.imgvSelected).visibility = if (isMultipleMode && (context as MediaActivity).indexOfImage(item) != -1) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener(ImageClickListener(this, item, i))
    }

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view)
}
