package app.ui.adapters

import android.view.View

/** A tap on a downloaded sticker, handed to the adapter's item-click listener. */
class StickerClickListener(private val adapter: StickerAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.onItemClickListener?.onItemClick(null, v, position, position.toLong())
    }
}
