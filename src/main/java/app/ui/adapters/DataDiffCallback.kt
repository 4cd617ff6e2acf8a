/*
 * Tells DiffUtil that two Data entries are the same item when their ids match, and unchanged when
 * they are equal.
 */
package app.ui.adapters

import androidx.recyclerview.widget.DiffUtil
import com.talrivo.pojos.Data

class DataDiffCallback : DiffUtil.ItemCallback<Data>() {
    override fun areItemsTheSame(oldItem: Data, newItem: Data): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Data, newItem: Data): Boolean {
        return oldItem == newItem
    }
}
