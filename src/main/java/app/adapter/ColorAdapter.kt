/*
 * Shows a list of ColorNameItem entries as color swatches in a RecyclerView. Each item's itemType
 * picks the row layout. Swatch rows draw an oval filled with the item's colorName int, passed to
 * Glide as a placeholder, plus a selection mark when isSelected is true. selectColor rewrites
 * those isSelected flags on the shared item list and redraws every row, so the marks follow the
 * last chosen color.
 */
package app.adapter

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.BaseRequestOptions
import com.talrivo.R
import com.talrivo.pojos.ColorNameItem
import com.bumptech.glide.request.RequestOptions

class ColorAdapter(activity: AppCompatActivity, stringsList: ArrayList<ColorNameItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var activity: Activity
    /**
     * The init block replaces this empty list with the constructor's list, so the adapter and its
     * caller hold the same ArrayList object.
     */
    var colors: ArrayList<ColorNameItem> = ArrayList()
    var itemClickListener: AdapterView.OnItemClickListener? = null
    override fun getItemCount(): Int {
        return colors.size
    }

    /**
     * The returned itemType goes straight to onCreateViewHolder: -1 and 1 pick dedicated layouts,
     * and any other value falls back to color_swatch_item.
     */
    override fun getItemViewType(position: Int): Int {
        return colors[position].itemType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (holder is SwatchViewHolder) {
                // Row 0 skips the swatch and selection drawing and only gets the click listener
                // below.
                if (position > 0) {
                    val req: BaseRequestOptions<*> = com.bumptech.glide.Glide.get(activity).requestManagerRetriever.get(activity).load("")
                    // colorName holds an int color, used here as the fill and in selectColor as
                    // the match key.
                    val colorValue: Int = colors[position].colorName
                    val colorDrawable = GradientDrawable()
                    colorDrawable.shape = GradientDrawable.OVAL
                    colorDrawable.setColor(colorValue)
                    (req.placeholder(colorDrawable) as com.bumptech.glide.RequestBuilder<*>)
                        .apply(RequestOptions().circleCrop().dontTransform().centerInside())
                        .into(holder.itemView.findViewById<View>(R.id.color_image) as AppCompatImageView)
                    // Both branches set visibility because a recycled view would otherwise keep
                    // the mark from an earlier item.
                    if (colors[position].isSelected) {
                        (holder.itemView.findViewById<View>(R.id.selected) as AppCompatImageView).visibility =
                            View.VISIBLE
                        (holder.itemView.findViewById<View>(R.id.selected) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_color_select)
                    } else {
                        (holder.itemView.findViewById<View>(R.id.selected) as AppCompatImageView).visibility =
                            View.GONE
                    }
                }
                holder.itemView.setOnClickListener(PostInsertionAdapter(this, position))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            -1 -> SwatchViewHolder(
                LayoutInflater.from(activity).inflate(
                    R.layout.layout_item_color,
                    parent,
                    false
                )
            )
            1 -> EmptyViewHolder(
                LayoutInflater.from(activity).inflate(
                    R.layout.layout_empty_item,
                    parent,
                    false
                )
            )
            else -> SwatchViewHolder(
                LayoutInflater.from(activity).inflate(
                    R.layout.color_swatch_item,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Every item whose colorName equals the argument is marked, so duplicates are all selected and
     * a value with no match clears all marks; notifyDataSetChanged then rebinds every row.
     */
    fun selectColor(colorName: Int) {
        try {
            for (i in colors.indices) {
                if (colorName == colors[i].colorName) {
                    colors[i].isSelected = true
                } else {
                    colors[i].isSelected = false
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class SwatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Runs after the property initializers, so it overwrites the default empty colors list.
     */
    init {
        this.activity = activity
        colors = stringsList
    }
}
