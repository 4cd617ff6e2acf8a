/*
 * Two passes share one header view holder that is created on first use and rebound for each
 * header. In getItemOffsets, each group's first row is pushed down by its header's measured
 * height. In onDrawOver, a header is drawn into that space for every visible group start, and the
 * first visible child's header is drawn even when its row starts no group. Since one view serves
 * every group, each use binds, measures and lays it out again before its height is read or it is
 * drawn.
 */
package stickyheader

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves room above the first row of each header group and draws the group's header there; the
 * header of the group at the top stays pinned until the next group pushes it up.
 */
class StickyHeaderDecoration(private val callback: StickyHeaderCallback) : RecyclerView.ItemDecoration() {
    /**
     * Null until the first header is needed; after that every group's header is bound into this
     * one holder.
     */
    private var holder: RecyclerView.ViewHolder? = null

    /**
     * Position 0 always starts a group; otherwise a header id that differs from the previous row's
     * starts one. For ids 1, 1, 2, positions 0 and 2 start groups.
     */
    private fun isGroupStart(position: Int): Boolean =
        position == 0 || callback.getHeaderId(position) != callback.getHeaderId(position - 1)

    private fun headerView(parent: RecyclerView, position: Int): View {
        val headerHolder = holder ?: callback.onCreateHeaderViewHolder(parent).also { holder = it }
        callback.onBindHeaderViewHolder(headerHolder, position)
        val view = headerHolder.itemView
        // Width is fixed to the list's width and height is left unspecified, so the header takes
        // its natural height; the layout at the origin lets onDrawOver place it with a plain
        // translate.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec, heightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && isGroupStart(position)) {
            outRect.top = headerView(parent, position).measuredHeight
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Rows with no adapter position are skipped. The first visible child always gets its
            // group's header; the others get one only when they start a group.
            if (position == RecyclerView.NO_POSITION || (i > 0 && !isGroupStart(position))) continue
            val header = headerView(parent, position)
            var top = child.top - header.measuredHeight
            if (i == 0) {
                // The top group's header sticks to the top until its last row scrolls under it.
                top = maxOf(0, top)
                val next = parent.getChildAt(1)
                val nextPosition = if (next != null) parent.getChildAdapterPosition(next) else RecyclerView.NO_POSITION
                if (nextPosition != RecyclerView.NO_POSITION && isGroupStart(nextPosition)) {
                    // The next group's header occupies the band from next.top minus the height up
                    // to next.top, so this limit makes the pinned header end where that band
                    // begins. With a height of 50 and next.top of 80, top becomes min(0, -20) =
                    // -20, and the header slides up by 20 pixels.
                    top = minOf(top, next.top - 2 * header.measuredHeight)
                }
            }
            c.save()
            c.translate(0f, top.toFloat())
            header.draw(c)
            c.restore()
        }
    }
}
