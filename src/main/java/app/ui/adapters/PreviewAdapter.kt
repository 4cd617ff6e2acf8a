/*
 * Binds a list of Data entries to preview_item rows and loads each entry's preview image into
 * previewImageView with Glide. The URL comes from MediaUrls.previewImageUrlJoined. The context
 * passed in is used both to inflate rows and to start Glide requests. stringList is a var, so it
 * can be replaced from outside.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.asset.MediaUrls
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.talrivo.R
import com.talrivo.pojos.Data

class PreviewAdapter(
    context: Context,
    var stringList: ArrayList<Data>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var context: Context

    init {
        // Set during construction, so the lateinit property is ready before any inflate or bind
        // reads it.
        this.context = context
    }

    override fun getItemCount(): Int {
        return stringList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            holder as PreviewViewHolder
            // The original size is read but the request loads at full size
            val imageW = stringList[position].preview_image!!.files.original.width
            val imageH = stringList[position].preview_image!!.files.original.height
            // A thumbnail at 0.3 of full size shows first. Hardware bitmaps are turned off,
            // ARGB_8888 is preferred, and SIZE_ORIGINAL decodes at the source's full dimensions.
            Glide.with(context)
                .load(MediaUrls.previewImageUrlJoined(stringList[position]))
                .thumbnail(0.3f)
                .apply(
                    RequestOptions()
                        .fitCenter()
                        .set(com.bumptech.glide.load.resource.bitmap.Downsampler.ALLOW_HARDWARE_CONFIG, false)
                        .placeholder(R.drawable.preview_placeholder)
                        .error(R.drawable.preview_placeholder)
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                )
                .into((holder.itemView.findViewById(R.id.previewImageView) as AppCompatImageView))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PreviewViewHolder(
            LayoutInflater.from(context).inflate(R.layout.preview_item, viewGroup, false)
        )
    }

    inner class PreviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
