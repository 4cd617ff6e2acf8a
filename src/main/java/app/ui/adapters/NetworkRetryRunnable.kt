package app.ui.adapters

import android.view.View

/** A favourite's download tap, handed to the adapter's item-click listener, which downloads and opens it. */
class NetworkRetryRunnable(private val adapter: FavouriteAdapter, private val view: View, private val position: Int) : Runnable {
    override fun run() {
        adapter.onClickListener?.onItemClick(null, view, position, position.toLong())
    }
}
