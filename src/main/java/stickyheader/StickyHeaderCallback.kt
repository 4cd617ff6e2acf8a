package stickyheader

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose rows are grouped under headers: rows with the same header id share one header,
 * which StickyHeaderDecoration draws above the group and keeps at the top while the group scrolls.
 */
interface StickyHeaderCallback {
    fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    fun onBindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int)
    fun getHeaderId(position: Int): Int
}
