package app.ui.adapters

import android.view.View

/** A tap on a day row, handed to the adapter's day-click listener with the row's position. */
class PostDeleteStatement(private val adapter: CelebrationDaysAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.clickListener.onDayClick(position)
    }
}
