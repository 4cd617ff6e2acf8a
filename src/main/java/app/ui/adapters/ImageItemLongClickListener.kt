package app.ui.adapters

import android.view.View

/** A long press on a saved image, handed to the adapter's long-click listener. */
class ImageItemLongClickListener(private val adapter: ImagePreviewAdapter, private val position: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean =
        adapter.itemLongClickListener.onItemLongClick(null, v, position, position.toLong())
}
