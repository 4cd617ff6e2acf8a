/*
 * Shows ReminderItem entries as reminder_layout cards. Each bind sets the card and image ratios
 * with ConstraintSet according to the image's shape, fills the date and time labels from
 * calenderTime, and loads imagePath with Glide. On construction the adapter attaches a scroll
 * listener that matches the RecyclerView's layout manager, and that listener writes
 * firstVisibleItem back into this adapter. A tap on a row's cross button reaches itemClickListener
 * with the row's position, which also serves as its stable id.
 */
package app.ui.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.ReminderItem
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import com.bumptech.glide.load.engine.DiskCacheStrategy

class ReminderAdapter(
    activity: FragmentActivity,
    view: AppCompatImageView?,
    recyclerView: RecyclerView,
    var reminderList: ArrayList<ReminderItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Glide.with uses activity!!, so a null here makes each bind throw.
     */
    var activity: Activity? = activity
    /**
     * The cross button calls it with a null parent, the row view, the bound position and the row
     * id.
     */
    var itemClickListener: AdapterView.OnItemClickListener? = null
    var firstVisibleItem: Int = 0

    override fun getItemCount(): Int {
        return reminderList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            holder as ReminderViewHolder
            // Records the bound position on the item itself and overwrites it at every bind.
            reminderList[position].adapterPosition = position
            (holder.itemView.findViewById(R.id.reminderTimeTextView) as TextView).text =
                MyApplication.instance.appContext!!.getText(R.string.set_reminder_for)
            (holder.itemView.findViewById<TextView>(R.id.reminderForTextView)).text =
                MyApplication.instance.appContext!!.getText(R.string.reminder)

            // An image 400 wide and 600 high gives heightRatio 1.5 and widthRatio about 0.667. A
            // zero width or height gives Infinity, and both zero give NaN.
            val heightRatio =
                reminderList[position].imageHeight.toDouble() / reminderList[position].imageWidth
            val widthRatio =
                reminderList[position].imageWidth.toDouble() / reminderList[position].imageHeight

            val containerConstraintSet = ConstraintSet()
            containerConstraintSet.clone(holder.itemView.findViewById(R.id.constraintLayout) as ConstraintLayout)
            // Taller images take the first card ratio and wider ones the second. Exact squares and
            // NaN take the third, because NaN fails both comparisons.
            if (heightRatio != 1.0 && heightRatio > 1) {
                containerConstraintSet.setDimensionRatio(
                    holder.itemView.findViewById<ConstraintLayout>(R.id.cardView).id,
                    "H, 1:0.4451219512195122"
                )
            } else if (heightRatio < 1) {
                containerConstraintSet.setDimensionRatio(
                    holder.itemView.findViewById<ConstraintLayout>(R.id.cardView).id,
                    "H, 1:0.33"
                )
            } else {
                containerConstraintSet.setDimensionRatio(
                    holder.itemView.findViewById<ConstraintLayout>(R.id.cardView).id,
                    "H, 1:0.3658536585365854"
                )
            }
            containerConstraintSet.applyTo(holder.itemView.findViewById(R.id.constraintLayout) as ConstraintLayout)

            val imageViewConstraintSet = ConstraintSet()
            imageViewConstraintSet.clone(holder.itemView.findViewById<ConstraintLayout>(R.id.constraintLayout2))
            // Non-square images give the image view their own width-to-height ratio: 400 by 600
            // gets "W, 0.6666666666666666:1" and 600 by 400 gets "W, 1.5:1".
            if (heightRatio != 1.0 && heightRatio > 1) {
                imageViewConstraintSet.setDimensionRatio(
                    holder.itemView.findViewById<AppCompatImageView>(R.id.reminderImages).id, "W, "
                            + widthRatio + ":1"
                )
            } else if (heightRatio < 1) {
                imageViewConstraintSet.setDimensionRatio(
                    holder.itemView.findViewById<AppCompatImageView>(R.id.reminderImages).id, "W, "
                            + widthRatio + ":1"
                )
            } else {
                imageViewConstraintSet.setDimensionRatio(
                    holder.itemView.findViewById<AppCompatImageView>(R.id.reminderImages).id,
                    "W, 1:1"
                )
            }
            imageViewConstraintSet.applyTo(
                holder.itemView.findViewById<ConstraintLayout>(R.id.constraintLayout2)
            )

            // Both formatters use the default locale and time zone; the second gives a 12-hour
            // time with an am/pm marker.
            val formatter1: DateFormat = SimpleDateFormat("EEE, d MMM yyyy")
            val formatter2: DateFormat = SimpleDateFormat("hh:mm aaa")
            val date = formatter1.format(Date(reminderList[position].calenderTime))
            val time = formatter2.format(Date(reminderList[position].calenderTime))

            (holder.itemView.findViewById(R.id.reminderDateTextView) as TextView).text = date
            (holder.itemView.findViewById(R.id.reminderTimeTextView2) as TextView).text =
                time

            // Both memory and disk caching are off, so every bind reads imagePath again. The
            // target size is a third of the stored dimensions by integer division: 1200 by 900
            // becomes 400 by 300.
            Glide.with(activity!!)
                .load(reminderList[position].imagePath)
                .thumbnail(0.15f)
                .apply(
                    RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .fitCenter()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .override(
                            reminderList[position].imageWidth / 3,
                            reminderList[position].imageHeight / 3
                        )
                )
                .into(holder.itemView.findViewById(R.id.reminderImages) as AppCompatImageView)

            // The listener keeps the position from this bind, and holder.itemId equals it because
            // getItemId returns the position.
            holder.itemView.findViewById<ImageView>(R.id.crossButton)
                .setOnClickListener {
                    itemClickListener?.onItemClick(
                        null,
                        holder.itemView,
                        position,
                        holder.itemId
                    )
                }
        } catch (e: Exception) {
            // Any exception, such as a null appContext or a failed cast, is printed and the rest
            // of this row's binding is skipped.
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ReminderViewHolder(
            LayoutInflater.from(activity).inflate(R.layout.reminder_layout, parent, false)
        )
    }

    /**
     * Ids are positions, so an item's id changes when rows before it are added or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ReminderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    init {
        /**
         * GridLayoutManager extends LinearLayoutManager and takes this branch; managers of any
         * other type get no listener.
         */
        if (recyclerView.layoutManager is LinearLayoutManager) {
            recyclerView.addOnScrollListener(
                LinearScrollListener(
                    recyclerView.layoutManager as LinearLayoutManager?, this, view
                )
            )
        } else if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
            recyclerView.addOnScrollListener(
                StaggeredScrollListener3(
                    this,
                    recyclerView.layoutManager as StaggeredGridLayoutManager?,
                    view
                )
            )
        }

        /**
         * setHasStableIds throws once the adapter has observers, so it is called here, before the
         * adapter can be set on a RecyclerView.
         */
        setHasStableIds(true)
    }
}
