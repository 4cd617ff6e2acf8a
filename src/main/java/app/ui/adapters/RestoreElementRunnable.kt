package app.ui.adapters

import android.view.View

/** A tap on the remove row of the backgrounds list, handed to the adapter's item-click listener. */
class RestoreElementRunnable(private val adapter: StoryBackgroundAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.onItemClickListener?.onItemClick(null, v, position, position.toLong())
    }
}
