/*
 * Binds a list of Day records into row_day rows. Each row gets a Glide-loaded preview image, a
 * name, a reformatted celebration date and, when the day has countries, the first country's flag.
 * DayViewHolder holds no view references, so every bind looks its views up with findViewById. A
 * click handler built from the adapter and the row position is attached last, so a failure earlier
 * in the bind leaves that row without one. clickListener is lateinit, so setDayClickListener must
 * run before it is read, or the read throws.
 */
package app.ui.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.pojos.Day
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CelebrationDaysAdapter(context: Activity, view: AppCompatImageView?, rv: RecyclerView, days: ArrayList<Day>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    private var days: ArrayList<Day>
    lateinit var clickListener: DayClickListener


    init {
        this.context = context
        this.days = days

        run {
            val slugTag = context.packageName.replace("\\.".toRegex(), "_")
                .lowercase(Locale.getDefault())
        }
    }


    override fun getItemCount(): Int {
        return days.size
    }

    override fun getItemId(pos: Int): Long {
        return pos.toLong()
    }

    /**
     * Every position is its own view type, so RecyclerView only gives a recycled holder back to
     * the same position.
     */
    override fun getItemViewType(pos: Int): Int {
        return pos
    }


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        try{
        val holder = viewHolder as DayViewHolder
        // A non-empty webp name is preferred over the plain name, and the chosen name is appended
        // to folder_path.
        val imageName = when {
            !days[i].preview_image.webp.isNullOrEmpty() -> days[i].preview_image.webp
            else -> days[i].preview_image.name
        }
        com.bumptech.glide.Glide.with(context)
            .load(days[i].preview_image.folder_path?.plus(imageName))
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.dl_I))
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = days[i].name
        val sdf1: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val sdf: DateFormat = SimpleDateFormat("dd MMM",Locale.ENGLISH)
        // Parses yyyy-MM-dd and reformats it as the day plus a short English month, so month 03
        // day 08 shows as "08 Mar". A parse failure jumps to the catch below and skips the flag
        // and click steps.
        var date: Date? = sdf1.parse(days[i].celebrate_date)
        holder.itemView.findViewById<TextView>(R.id.tv_date).text = sdf.format(date)
        // With null or empty countries the flag's visibility is left as it was.
        if (days[i].countries!=null && days[i].countries!!.size>0) {
            if (days[i].countries!![0].flag_image.name != null) {
                holder.itemView.findViewById<ImageView>(R.id.iv_flag).visibility = View.VISIBLE
                com.bumptech.glide.Glide.with(context)
                    .load(days[i].countries!![0].flag_image.folder_path + days[i].countries!![0].flag_image.name)
                    .into(holder.itemView.findViewById<ImageView>(R.id.iv_flag))

            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_flag).visibility = View.GONE
            }
        }
            holder.itemView.setOnClickListener(PostDeleteStatement(this, i))


        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

 interface DayClickListener {
        fun onDayClick(i: Int)
    }

    fun setDayClickListener(listener: DayClickListener) {
        clickListener = listener
    }

    override fun onCreateViewHolder(recyclerView: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.row_day, recyclerView, false)
        return DayViewHolder(view)
    }

    inner class DayViewHolder(view: View) :
        RecyclerView.ViewHolder(view)
}
