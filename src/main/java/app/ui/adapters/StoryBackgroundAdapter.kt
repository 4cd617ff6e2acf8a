/*
 * Binds background items in a grid that mixes header rows, text rows and image items, with the row
 * kind taken from each item's viewType. getItemType turns viewType into a layout id, and
 * createViewHolder maps that id back to a holder class. For image items, the bind picks a
 * background color by backgroundMode, loads a Glide preview with a thumbnail, toggles the paid
 * badge and attaches a click handler. Text rows only get a handler on rem_bg. The color step and
 * the image step each catch their own exceptions, so a failure in one does not stop the next.
 */
package app.ui.adapters

import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.DataBean
import app.asset.AppConstants
import app.asset.MediaUrls
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * activity must not be null despite its type, because the !! in the superclass call throws. items2
 * is also passed to the base class, and bgColor may be rewritten during binding.
 */
class StoryBackgroundAdapter(
    activity: AppCompatActivity?,
    var items2: ArrayList<DataBean>,
    rv_bgs: RecyclerView,
    scrollToTopButton: AppCompatImageView?,
    var bgColor: String,
    private val backgroundMode: Int

) :
    BaseItemAdapter<DataBean>(activity!!, scrollToTopButton, rv_bgs, items2) {

    /* --------------------------------------------
              TEXT AND HEADER HOLDERS
       --------------------------------------------*/
    inner class TextHolder(view: View) :
        RecyclerView.ViewHolder(view) {

    }

    /**
     * HeaderHolder and TextHolder keep no view references, and a HeaderHolder is never bound.
     */
    inner class HeaderHolder(view: View) :
        RecyclerView.ViewHolder(view) {

    }


    /* --------------------------------------------
             ITEM HOLDER
      --------------------------------------------*/
    inner class ItemHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * instantiate  items respect to the view Type
     *@param parent , viewType
     *@return RecyclerView.ViewHolder
     */
    override fun createViewHolder(parent: View?, viewType: Int): RecyclerView.ViewHolder {
        //Return TextHolder Handler
        return when (viewType) {
            // viewType here is a layout id from getItemType. The view passed in is wrapped as it
            // is, and a null view throws at parent!!.
            R.layout.adapter_item_text_bg -> {
                TextHolder(parent!!)
            }
            //Return Span Holder
            R.layout.adapter_item_head_bg -> {
                HeaderHolder(parent!!)
            }
            else -> ItemHolder(parent!!)
        }
    }

    /**
     *get elements bean item count
     *@param
     *@return Int
     */
    override fun getItemCount(): Int {
        // Counts items2 directly, so the count follows any change made to that list.
        return items2.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
      try{
        // Only ItemHolder rows get color, image, badge and click binding.
        if (holder is ItemHolder) {
            try {
            // Mode 1 lets the adapter-wide bgColor override each item, mode 2 prefers the item's
            // graphicscategories color, and any other value prefers the first stickercategories
            // entry. Each mode then falls back to the item's own bg_color and finally to
            // R.color.semi_transparent.
            when (backgroundMode) {
                1 -> if (bgColor.isNotEmpty()) {
                    // A leading '#' is added once, so "ff0000" becomes "#ff0000". bgColor is also
                    // written into every bound item, replacing that item's own color. A string
                    // Color.parseColor rejects throws, and the row then falls back to
                    // R.color.semi_transparent.
                    bgColor =
                        if (!bgColor.startsWith("#")) "#$bgColor" else bgColor
                    this.items2[i].bg_color = bgColor
                    holder.itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                        .setBackgroundColor(Color.parseColor(bgColor))
                } else if (items2[i].bg_color != null && items2[i].bg_color!!.isNotEmpty()) {
                    // With an empty bgColor, the item's own color is used and stored back with a
                    // leading '#', so "00ff00" is saved in items2 as "#00ff00".
                    items2[i].bg_color =
                        if (!items2[i].bg_color!!.startsWith("#")) "#" + items2[i].bg_color else items2[i].bg_color
                    holder.itemView.findViewById<ConstraintLayout>(R.id.cl_bg).setBackgroundColor(
                        Color.parseColor(
                            items2[i].bg_color
                        )
                    )
                } else {
                    holder.itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                activity!!,
                                R.color.semi_transparent
                            )
                        )


                }
                // A null graphicscategories, or an empty color in it, falls through to the item's
                // bg_color.
                2 -> if (items2[i].graphicscategories != null) {
                    val color = items2[i].graphicscategories!!.bg_color
                    if (color != null && color.isNotEmpty()) {
                        // The '#' is added only to this local value, so unlike mode 1 nothing
                        // stored in the item changes.
                        val colorWithHash =
                            if (!color.startsWith("#")) "#$color" else color
                        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                            .setBackgroundColor(Color.parseColor(colorWithHash))
                    } else {
                        val itemColor = items2[i].bg_color
                        if (itemColor != null && itemColor.isNotEmpty()) {
                            val colorWithHash =
                                if (!itemColor.startsWith("#")) "#$itemColor" else itemColor
                            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                                .setBackgroundColor(Color.parseColor(colorWithHash))
                        } else {
                            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                                .setBackgroundColor(
                                    ContextCompat.getColor(
                                        activity!!,
                                        R.color.semi_transparent
                                    )
                                )
                        }
                    }
                } else {
                    val color = items2[i].bg_color
                    if (color != null && color.isNotEmpty()) {
                        val hex = if (!color.startsWith("#")) "#$color" else color
                        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_bg).setBackgroundColor(
                            Color.parseColor(hex))
                    } else holder.itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                        .setBackgroundColor(
                            ContextCompat.getColor(activity!!, R.color.semi_transparent)
                        )
                }
                else -> if (items2[i].stickercategories != null) //use category color first
                {
                    // Only the first sticker category is consulted. An empty list or an empty
                    // first color falls back to the item's bg_color.
                    if (items2[i].stickercategories!!.size > 0) {
                        if (items2[i].stickercategories!![0].bg_color != null && items2[i].stickercategories!![0].bg_color!!.isNotEmpty()) {
                            val color = items2[i].stickercategories!![0].bg_color
                            val colorWithHash =
                                if (color?.startsWith("#") == false)
                                    "#" + color
                                else {
                                    color
                                }
                            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                                .setBackgroundColor(Color.parseColor(colorWithHash))
                        } else if (items2[i].bg_color != null && items2[i].bg_color!!.isNotEmpty()) {
                            val color = items2[i].bg_color
                            val colorWithHash =
                                if (color?.startsWith("#") == false)
                                    "#" + color
                                else {
                                    color
                                }
                            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                                .setBackgroundColor(Color.parseColor(colorWithHash))
                        } else {
                            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                                .setBackgroundColor(
                                    ContextCompat.getColor(
                                        activity!!,
                                        R.color.semi_transparent
                                    )
                                )
                        }
                    } else {
                        val color = items2[i].bg_color
                        if (color != null && color.isNotEmpty()) {
                            val colorWithHash =
                                if (!color.startsWith("#"))
                                    "#" + color
                                else {
                                    color
                                }
                            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                                .setBackgroundColor(Color.parseColor(colorWithHash))
                        } else {
                            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                                .setBackgroundColor(
                                    ContextCompat.getColor(
                                        activity!!,
                                        R.color.semi_transparent
                                    )
                                )


                        }
                    }
                } else {
                    // A null stickercategories goes straight to the item's own color.
                    val color = items2[i].bg_color
                    if (color != null && color.isNotEmpty()) {
                        val colorWithHash =
                            if (!color.startsWith("#"))
                                "#" + color
                            else {
                                color
                            }
                        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                            .setBackgroundColor(Color.parseColor(colorWithHash))
                    } else {
                        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                            .setBackgroundColor(
                              ContextCompat.getColor(activity!!, R.color.semi_transparent))

                    }

                }
            }
            } catch (e: Exception) {
                // The fallback holds in every mode, not only mode 1: any exception in the color
                // step leaves the row on R.color.semi_transparent, and binding continues with the
                // image.
                e.printStackTrace()
                holder.itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
                    .setBackgroundColor(ContextCompat.getColor(activity!!, R.color.semi_transparent))
            }
            try {
                // The image step runs only when the row layout contains iv_img.
                if (holder.itemView.findViewById<AppCompatImageView>(R.id.iv_img) != null) {
                    val imgUrl = MediaUrls.beanPreviewImageUrlPlain(items2[i])
                    val thmbUrl = MediaUrls.beanThumbnailUrl128(items2[i])
                    // The full preview and the 128 thumbnail load in parallel, and the thumbnail
                    // shows until the preview arrives. Both are requested as a square sized to
                    // iv_img's current width, and DiskCacheStrategy.ALL keeps both the source and
                    // the resized result on disk.
                    com.bumptech.glide.Glide.get(activity!!).requestManagerRetriever
                        .get(activity)
                        .load(imgUrl)
                        .thumbnail(com.bumptech.glide.Glide.get(activity!!).requestManagerRetriever.get(activity).load(thmbUrl))//Load Thumbnail
                        .transition(DrawableTransitionOptions())
                        .apply(
                            (RequestOptions().placeholder(R.drawable.loader_drawable_cropped) as RequestOptions)
                                .override(
                                    holder.itemView.findViewById<AppCompatImageView>(R.id.iv_img).width,
                                    holder.itemView.findViewById<AppCompatImageView>(R.id.iv_img).width
                                )
                        )
                        .transition(DrawableTransitionOptions())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_img))


                }

            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
            val application = MyApplication.instance
            // The paid badge hides when isSetupDone is true or the item's free value is nonzero,
            // so it shows only when free is 0 and isSetupDone is false.
            var isPro = MyApplication.InstanceProvider.getInstance2().isSetupDone
            if (items2[i].free != 0) isPro = true
            holder.itemView.findViewById<AppCompatImageView>(R.id.imageViewStickersPaid).visibility =
                if (isPro) View.GONE else View.VISIBLE
            holder.itemView.setOnClickListener(BackgroundItemClickListener(this, i))

        } else if (holder is TextHolder) {
            // The restore handler on rem_bg is built from this adapter and the position bound at
            // this time.
            holder.itemView.findViewById<AppCompatTextView>(R.id.rem_bg)
                .setOnClickListener(RestoreElementRunnable(this, i))
        }
    }catch (e:Exception){
        // Failures outside the two inner catches, such as in the badge or click steps, are printed
        // and leave the row partly bound.
        e.printStackTrace()
    }
    }
    /**
     *get recyclerViewType view Types
     *@param item
     *@return Int
     */
    /* --------------------------------------------
             VIEW TYPE GETTER
      --------------------------------------------*/
    override fun getItemType(item: DataBean): Int {

     // GRID_SPAN_COUNT gives the header layout, GRID_COLUMN_COUNT the text layout, and any other
     // value the grid item layout. If the two constants were equal, the header branch would win.
     return when(item.viewType){
         AppConstants.GRID_SPAN_COUNT -> R.layout.adapter_item_head_bg
         AppConstants.GRID_COLUMN_COUNT -> R.layout.adapter_item_text_bg
         else -> {
             R.layout.adapter_item_grid_bg
         }
     }
    }
}
