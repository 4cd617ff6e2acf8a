package base

import android.view.View
import android.widget.AdapterView
import com.talrivo.fragments.ReminderFragment

/** A tap on a reminder row opens its options sheet (edit, delete). */
class ReminderItemClickListener(private val fragment: ReminderFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        fragment.showOptionsDialog(position)
    }
}
