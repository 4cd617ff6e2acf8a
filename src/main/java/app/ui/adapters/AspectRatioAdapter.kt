/*
 * Shows aspect-ratio choices as RecyclerView cells, each with an icon and a label, one per
 * AspectRatioItem. The constructor derives a single width-to-height ratio from the list size.
 * onBindViewHolder applies that ratio to every cell's background through a ConstraintSet, then
 * fills in the image, the text and the selected look from the item. Clicks go out through an
 * AdapterView.OnItemClickListener that the caller sets.
 */
package app.ui.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.asset.UiHelpers.CommonUtils
import com.talrivo.R
import com.talrivo.pojos.AspectRatioItem

class AspectRatioAdapter(activity: AppCompatActivity,
                         stringsList: ArrayList<AspectRatioItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the list passed in rather than a copy, so changes the caller makes to that list show
     * up after a notify call.
     */
    var items: ArrayList<AspectRatioItem> = ArrayList<AspectRatioItem>()
    /**
     * Width-to-height ratio applied to each cell's background; it is set once in the constructor
     * and is not recomputed if items change.
     */
    var ratio: Double
    var activity: Activity?
    var onItemClickListener: AdapterView.OnItemClickListener? = null
    var selectedPosition = 0

    init {
        this.activity = activity
        items = stringsList
        // The screen width cancels out of the result. With more than six items the ratio is 1 /
        // (5.1555 × 0.15556) ≈ 1.247; at a 1080 px width that is 1080 / 5.1555 / 168 ≈ 1.247. With
        // n items it is about 6.43 / n, for example 1.607 for four items.
        val availableWidth: Double = CommonUtils.getScreenWidth(activity).toDouble() * 0.1555555555555556
        if (stringsList.size > 6) {
            ratio = CommonUtils.getScreenWidth(activity) / 5.1555f / availableWidth
        } else {
            // With an empty list this divides by zero in floating point, which gives an infinite
            // ratio rather than an exception.
            ratio = CommonUtils.getScreenWidth(activity) / stringsList.size.toFloat() / availableWidth
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        try {


            val viewHolder = holder as AspectRatioViewHolder
            val constraintSet = ConstraintSet()
            constraintSet.clone(viewHolder.itemView.findViewById<ConstraintLayout>(R.id.rlRootView))
            // The "W, r:1" form lets ConstraintLayout derive the width of imgBg from its height at
            // r to 1.
            constraintSet.setDimensionRatio(
                viewHolder.itemView.findViewById<ConstraintLayout>(R.id.imgBg).id,
                "W, " + ratio + ":1"
            )
            constraintSet.applyTo(viewHolder.itemView.findViewById<ConstraintLayout>(R.id.rlRootView))

            viewHolder.itemView.findViewById<AppCompatImageView>(R.id.imgItem)
                .setImageResource(items[position].resId)
            viewHolder.itemView.findViewById<AppCompatTextView>(R.id.txtAspect)
                .setText(items[position].name)
            // Selection comes from each item's isSelected flag and selectedPosition is not
            // consulted, so the flags must be updated and the rows rebound to change the
            // highlight.
            if (items[position].isSelected) {
                viewHolder.itemView.findViewById<AppCompatImageView>(R.id.imgItem).setSelected(true)
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.txtAspect).setSelected(true)
                viewHolder.itemView.findViewById<AppCompatImageView>(R.id.imgSelected)
                    .setVisibility(View.VISIBLE)
            } else {
                viewHolder.itemView.findViewById<AppCompatImageView>(R.id.imgItem)
                    .setSelected(false)
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.txtAspect)
                    .setSelected(false)
                viewHolder.itemView.findViewById<AppCompatImageView>(R.id.imgSelected)
                    .setVisibility(View.GONE)
            }
            // The position captured at bind time is sent as both position and id, with a null
            // parent view. If rows move without a rebind, the reported position can be stale.
            viewHolder.itemView.setOnClickListener(View.OnClickListener {
                if (onItemClickListener != null) onItemClickListener!!.onItemClick(
                    null,
                    viewHolder.itemView,
                    position,
                    position.toLong()
                )
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_aspect, parent, false)
        return AspectRatioViewHolder(view)
    }


    inner class AspectRatioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
