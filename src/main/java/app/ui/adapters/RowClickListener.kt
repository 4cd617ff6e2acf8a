package app.ui.adapters

import android.view.View
import app.gallery.FolderAdapter

/** Row click forwarder: kind 1 passes a FolderAdapter row's position to its item click listener. */
class RowClickListener(val adapter: Any, val position: Int, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 1) {
            (adapter as FolderAdapter).itemClickListener.onItemClick(null, v, position, position.toLong())
        }
    }
}
