package app.ui.adapters

import android.view.View

/** A tap on a graphic or background, handed to the adapter's item-click listener. */
class BackgroundItemClickListener(private val adapter: StoryBackgroundAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.onItemClickListener?.onItemClick(null, v, position, position.toLong())
    }
}
