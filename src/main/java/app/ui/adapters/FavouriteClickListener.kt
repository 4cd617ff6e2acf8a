package app.ui.adapters

import android.view.View

/** A tap on a template's favourite mark, handed to the adapter's long-click (favourite) listener. */
class FavouriteClickListener(private val adapter: StoryListAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.itemLongClickListener?.onItemClick(null, v, position, position.toLong())
        adapter.onFavoriteClickListener?.invoke(adapter.differ.currentList[position], v)
    }
}
