package app.ui.adapters

import android.view.View

/** A tap on a saved image's options button, handed to the adapter's secondary listener. */
class RemoveSelectionClickListener(private val adapter: ImagePreviewAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.secondaryClickListener.onItemClick(null, v, position, position.toLong())
    }
}
