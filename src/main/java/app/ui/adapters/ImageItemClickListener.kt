package app.ui.adapters

import android.view.View

/**
 * A tap on a saved image: mode 0 goes to the adapter's item-click listener, any other mode to its
 * secondary (options) listener.
 */
class ImageItemClickListener(
    private val adapter: ImagePreviewAdapter,
    private val position: Int,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val listener = if (mode == 0) adapter.itemClickListener else adapter.secondaryClickListener
        listener.onItemClick(null, v, position, position.toLong())
    }
}
