package app.ui.adapters

import android.view.View
import app.gallery.FolderAdapter

/** kind 1: a tap on a folder row, handed to the folder adapter's item-click listener. */
class RowClickListener(private val adapter: FolderAdapter, private val position: Int, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 1) adapter.itemClickListener.onItemClick(null, v, position, position.toLong())
    }
}
