package app.ui.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A tap on a template row, handed to the adapter's item-click listener with the row's position. */
class ItemClickListener(
    private val adapter: StoryListAdapter,
    private val position: Int,
    private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.itemClickListener?.onItemClick(null, holder.itemView, position, holder.itemId)
        adapter.onItemClickListener?.invoke(adapter.differ.currentList[position])
    }
}
