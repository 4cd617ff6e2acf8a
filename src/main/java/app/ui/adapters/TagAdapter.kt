/*
 * Lists tags as text rows, prefixing each name with # when hashPrefix is set, and hands taps to
 * TagClickListener with the row's position. tagAt lets callers map a position back to its Data.
 */
package app.ui.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.pojos.Data

class TagAdapter(
    activity: AppCompatActivity,
    // Data
    private var tags: ArrayList<Data>,
    private var hashPrefix: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var activity: Activity = activity
    /**
     * Advances once per bind, in bind order rather than by position, and wraps around. With four
     * colours it runs 0, 1, 2, 3, 0; with none it stays 0.
     */
    private var colorIndex = 0
    var itemClickListener: AdapterView.OnItemClickListener? = null
    /** Told the tapped tag, for screens that take the tag itself. */
    var onTagClickListener: ((Data) -> Unit)? = null
    /**
     * Throws IndexOutOfBoundsException for a position outside tags.
     */
    fun tagAt(position: Int): Data = tags[position]
    /**
     * Loaded once from R.array.material_colors when the adapter is created.
     */
    private var colors: IntArray = activity.resources.getIntArray(R.array.material_colors)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(activity).inflate(
            R.layout.tag_item, parent, false
        )
        return TagViewHolder(
            v
        )
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if(holder is TagViewHolder){
                // For the name "travel", this shows "#travel" with hashPrefix and "travel"
                // without.
                holder.itemView.findViewById<AppCompatTextView>(R.id.tagTextView).text = (if (hashPrefix) "#" else "") + tags[position].name
                if (colorIndex >= colors.size - 1) {
                    colorIndex = 0
                } else {

                    colorIndex++
                }
                holder.itemView.setOnClickListener(
                    TagClickListener(this, position)
                )
            }
        } catch (e: Exception) {
            // A failed bind only prints the stack trace.
            e.printStackTrace()
        }
    }

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
