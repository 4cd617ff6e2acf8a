package app.ui.adapters

import android.view.View

/** A tap on a tag chip, handed to the adapter's item-click listener with the chip's position. */
class TagClickListener(private val adapter: TagAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.itemClickListener?.onItemClick(null, v, position, position.toLong())
        adapter.onTagClickListener?.invoke(adapter.tagAt(position))
    }
}
