package app.adapter

import android.view.View

/** A tap on a row of a [ColorAdapter], passed to its item click listener with the row's bind-time position. */
class PostInsertionAdapter(val adapter: ColorAdapter, val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.itemClickListener?.onItemClick(null, v, position, position.toLong())
    }
}
