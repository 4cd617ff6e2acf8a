/*
 * Shows a panel of Data items in a RecyclerView, drawing each row according to both its holder
 * class and the adapter's fixed panelType. The item id returned by getItemViewType decides the
 * layout and holder in onCreateViewHolder. onBindViewHolder then sizes and loads previews with
 * Glide, paints placeholders or tinted swatches, and sets a click listener on every row. Selection
 * is kept as isSelected flags on the Data items, which setSelectedPosition resets and redraws.
 */
package app.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.asset.MediaUrls
import listener.ContentClickListener
import com.google.android.gms.internal.ads.qa0
import com.google.android.gms.internal.ads.si0
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.editing.enums.PanelType
import com.talrivo.pojos.Data
import viewbinding.ColorItemBinding
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class PanelAdapter2(
    activity: AppCompatActivity,
    contentsList: ArrayList<Data>,
    val panelType: PanelType
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Same list object the caller passed in, so isSelected flags set here are seen by the caller
     * too.
     */
    val contents: ArrayList<Data> = contentsList
    val activity: Activity = activity
    var listener: ContentClickListener? = null
    override fun getItemCount(): Int {
        return contents.size
    }

    /**
     * The item id doubles as view type: -11 gives a FilterViewHolder, -2 a ColorViewHolder, and
     * any other id, say 42, a FontViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return contents[position].id
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val contentData: Data = contents[position]
        // The holder class picks the branch, while panelType decides whether anything is drawn; a
        // holder in a non-matching panel only gets its click listener.
        if (holder is FontViewHolder) {
            // For FONTS panels the row is sized to the preview's aspect ratio, its image is
            // loaded, and its marks are set: w shows when isSelected is true, and v shows when
            // setup is not done and free is 0.
            if (panelType === PanelType.FONTS) {
                val set = ConstraintSet()
                set.clone(holder.binding.t as ConstraintLayout)
                // Builds a ratio such as "W, 3.0:1" for a 300 by 100 original and applies it to
                // both t and u; preview_image must be non-null or the !! throws, and a height of 0
                // puts Infinity or NaN into the string.
                set.setDimensionRatio(
                    (holder.binding.t as ConstraintLayout).id,
                    "W, " + (contentData
                        .preview_image!!
                        .files
                        .original
                        .width.toDouble()
                            / contentData
                        .preview_image
                        .files
                        .original
                        .height)
                               .toString() + ":1"
                )
                set.setDimensionRatio(
                    (holder.binding.u as AppCompatImageView).id,
                    "W, " + (contentData
                        .preview_image
                        .files
                        .original
                        .width.toDouble()
                            / contentData
                        .preview_image
                        .files
                        .original
                        .height)
                               .toString() + ":1"
                )
                // clone copied the existing constraints, so applying now keeps them and changes
                // only the two ratios.
                set.applyTo(holder.binding.t as ConstraintLayout)
                // The full preview loads with the thumbnailUrl128 request as Glide thumbnail, and
                // background_grey shows until an image arrives; override uses u's current width
                // for both sides.
                val trial = MediaUrls.previewImageUrlJoined(contentData)
                com.bumptech.glide.Glide.with(
                    activity
                )
                    .load(trial)
                    .thumbnail(
                        com.bumptech.glide.Glide.with(activity)
                            .load(
                                MediaUrls.thumbnailUrl128(
                                    contentData
                                )
                            )
                    )
                    .transition(DrawableTransitionOptions())
                    .apply(
                        RequestOptions()
                            .placeholder(com.talrivo.R.drawable.background_grey)
                            .override(
                                (holder.binding.u as AppCompatImageView
                                        ).width,
                                (holder.binding.u as AppCompatImageView
                                        ).width
                            )
                    )
                    .transition(DrawableTransitionOptions())
                    .into(holder.binding.u as AppCompatImageView)
                (holder.binding.w as AppCompatImageView).setVisibility(if (contentData.isSelected) View.VISIBLE else View.GONE)
                (holder.binding.v as AppCompatImageView).setVisibility(if (!MyApplication.InstanceProvider.getInstance2().isSetupDone() && contentData.free == 0) View.VISIBLE else View.INVISIBLE)
            }
            (holder.binding.h_2 as ConstraintLayout).setOnClickListener(
                FontClickListener(
                    this,
                    holder,
                    contentData
                )
            )
        } else if (holder is FilterViewHolder) {
            // FILTER and the BACKGROUND/COLORS branch do the same work: placeholder photo,
            // selected state, and bg_item_selected as background only while selected. Clearing the
            // background otherwise keeps recycled rows from showing an old highlight.
            if (panelType === PanelType.FILTER) {
                (holder.binding.u as AppCompatImageView).setImageResource(R.drawable.ph_photo)
                (holder.binding.u as AppCompatImageView).setSelected(contents[holder.getBindingAdapterPosition()].isSelected)
                if (contents[holder.getBindingAdapterPosition()].isSelected) {
                    (holder.binding.u as AppCompatImageView).setBackground(
                        ResourcesCompat.getDrawable(activity.resources, R.drawable.bg_item_selected, null)
                    )
                } else {
                    (holder.binding.u as AppCompatImageView).setBackground(null)
                }
            } else if (panelType === PanelType.BACKGROUND
                || panelType === PanelType.COLORS
            ) {
                (holder.binding.u as AppCompatImageView).setImageResource(R.drawable.ph_photo)
                (holder.binding.u as AppCompatImageView).setSelected(contents[holder.getBindingAdapterPosition()].isSelected)
                if (contents[holder.getBindingAdapterPosition()].isSelected) {
                    (holder.binding.u as AppCompatImageView).setBackground(
                        ResourcesCompat.getDrawable(activity.resources, R.drawable.bg_item_selected, null)
                    )
                } else {
                    (holder.binding.u as AppCompatImageView).setBackground(null)
                }
            }
            (holder.binding.h as FrameLayout).setOnClickListener(
                ColorClickListener(
                    this,
                    holder,
                    contentData
                )
            )
        } else if (holder is ColorViewHolder) {
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other views using circle_white; an empty colorHexString falls back to #efefef, and
            // any other text Color.parseColor cannot read throws.
            if (panelType === PanelType.COLORS || panelType === PanelType.BACKGROUND) {

                (holder.binding.colorSwatch as AppCompatImageView) .setBackgroundResource(R.drawable.circle_white);
                (holder.binding.colorSwatch as AppCompatImageView).background.mutate().setTint(
                    Color.parseColor(
                        if (contentData.colorHexString.length == 0) "#efefef" else contentData.colorHexString
                    )
                )
            }

            (holder.binding.itemRoot as FrameLayout).setOnClickListener(
                ColorClickListener(
                    this,
                    holder,
                    contentData
                )
            )
        }
    }

    /**
     * Each row view is inflated with attachToRoot false, since RecyclerView attaches it itself,
     * and is then wrapped by the binding type its holder expects.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            -11 -> {
                FilterViewHolder(
                    si0.b(
                        LayoutInflater.from(parent.context)
                            .inflate(com.talrivo.R.layout.image_filter_item, parent, false)
                    )
                )
            }
            -2 -> { ColorViewHolder(
                ColorItemBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(com.talrivo.R.layout.color_item,parent,false)
                )
            )
            }
            else -> {
            FontViewHolder(
                qa0.c(
                    LayoutInflater.from(parent.context)
                        .inflate(com.talrivo
                            .R.layout.font_layout, parent, false)
                )
            )}
        }
    }

    /**
     * Keeps at most one item selected: each row that was selected is cleared and redrawn, then -1
     * leaves none selected while any other position is marked and redrawn. Example: with row 2
     * selected, calling with 5 notifies rows 2 and 5. A position outside -1 to size minus 1
     * throws.
     */
    fun setSelectedPosition(position: Int) {
        for ((count, contentData) in contents.withIndex()) {
            if (contentData.isSelected) {
                contentData.isSelected = false
                notifyItemChanged(count)
            }
        }
        for (i in contents.indices) {
            contents[i].isSelected = false
        }
        if (position != -1) {
            contents[position].isSelected = true
            notifyItemChanged(position)
        }
    }

    /**
     * The binding is rebuilt from the same root view the holder wraps, so its fields point at
     * views inside itemView; the two holders below follow the same pattern with h_2 and h.
     */
    inner class ColorViewHolder(inflate: ColorItemBinding) :
        RecyclerView.ViewHolder(inflate.itemRoot as FrameLayout) {
        val binding: ColorItemBinding

        init {
            binding = ColorItemBinding.bind(inflate.itemRoot as FrameLayout)

        }
    }

    inner class FontViewHolder(inflate: qa0) : RecyclerView.ViewHolder(inflate.h_2 as ConstraintLayout) {
        val binding: qa0

        init {
            binding = qa0.c(inflate.h_2 as ConstraintLayout)
        }
    }

    inner class FilterViewHolder(inflate: si0) :
        RecyclerView.ViewHolder(inflate.h as FrameLayout) {
        val binding: si0

        init {
            binding = si0.b(inflate.h as FrameLayout)
        }
    }
}
