/*
 * Binds sticker rows into a list built on BaseItemAdapter; each row shows a background colour, a
 * lock badge and a square preview image. Rows come from items3, the list passed to the
 * constructor, and every row uses sticker_item_row. The preview is a local sticker file when one
 * exists, else the row's path, loaded by Glide at screen width with no memory or disk caching.
 * Taps go to StickerClickListener with the row's position.
 */
package app.ui.adapters

import android.graphics.Color
import android.util.DisplayMetrics
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.asset.FileUtils
import app.sticker.StickerRow
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.talrivo.MyApplication
import com.talrivo.R

class StickerAdapter : BaseItemAdapter<StickerRow> {
    var items3: ArrayList<StickerRow> = ArrayList()

    constructor(
        d: FragmentActivity,
        stringsList: ArrayList<StickerRow>, view: AppCompatImageView
    ) : super(d, view,null,stringsList) {
        activity = d
        // items3 is the same list handed to the base class, so the count and every bind follow it.
        items3 = stringsList as ArrayList<StickerRow>
    }

    /**
     * Every row returns the same layout, so the list has a single view type.
     */
    override fun getItemType(obj: StickerRow): Int {
        return R.layout.sticker_item_row
    }

    override fun createViewHolder(view: View?, viewType: Int) : RecyclerView.ViewHolder = StickerViewHolder(view!!)

    override fun getItemCount(): Int {
        return items3.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        try {
            if(holder is StickerViewHolder){

                // A colour without a leading # gets one, so "FF8800" becomes "#FF8800". Text that
                // parseColor rejects throws IllegalArgumentException and falls back to
                // voice_bg_color, which an empty string also gets.
                if (items3[position].bgColor.isNotEmpty()) {
                    val bgColor = if(!items3[position].bgColor.startsWith("#"))
                        "#" + items3[position].bgColor
                    else
                        items3[position].bgColor

                    val parsedColor = try {
                        Color.parseColor(bgColor)
                    } catch (e: IllegalArgumentException) {
                        ContextCompat.getColor(activity!!, R.color.voice_bg_color)
                    }
                    holder.itemView.findViewById<ConstraintLayout>(R.id.bgContainer)
                        .setBackgroundColor(parsedColor)
                } else {
                    holder.itemView.findViewById<ConstraintLayout>(R.id.bgContainer)
                        .setBackgroundColor(ContextCompat.getColor(activity!!, R.color.voice_bg_color))
                }

                // The badge shows only before setup is done and only for rows whose free value is
                // 0.
                val lockPaidComponent = !MyApplication.instance!!.isSetupDone && items3[position].free == 0
                val lockPaidImageView = holder.itemView.findViewById<AppCompatImageView>(R.id.freePaidLogo)

                if (lockPaidComponent) lockPaidImageView.visibility = View.VISIBLE
                else lockPaidImageView.visibility = View.GONE

                val file = FileUtils.findStickerFile(activity!!, items3[position].stickerName)
                // preview is either the File or the row's path value, and both go to the same
                // Glide load.
                val preview = if (file != null && file.exists()) {
                    file
                } else {
                    items3[position].path
                }

                // Preview size follows the screen width
                val metrics = DisplayMetrics()
                activity!!.windowManager.defaultDisplay.getMetrics(metrics)
                val widthPixels = metrics.widthPixels

                // Requests a square of screen-width pixels. Skipping the memory cache and using
                // DiskCacheStrategy.NONE makes every bind load the preview from its source again.
                // errordummyimg shows while loading and on failure.
                Glide.with(activity!!)
                    .load(preview)
                    .apply(RequestOptions()
                        .override(widthPixels, widthPixels)
                        .skipMemoryCache(true)
                        .fitCenter()
                        .placeholder(R.drawable.errordummyimg)
                        .error(R.drawable.errordummyimg)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate()
                        .dontTransform())
                    .into(
                        holder.itemView.findViewById<AppCompatImageView>(R.id.previewImageView)
                    )

                holder.itemView.setOnClickListener(StickerClickListener(this, position))

            }
        } catch (e: Exception) {
            // An exception leaves the row bound only up to the step that failed.
            e.printStackTrace()
        }
    }

    inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
