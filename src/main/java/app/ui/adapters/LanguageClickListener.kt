package app.ui.adapters

import android.view.View

/** A tap on a language row, handed to the adapter's item-click listener. */
class LanguageClickListener(private val adapter: LanguageAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.itemClickListener?.onItemClick(null, v, position, position.toLong())
    }
}
