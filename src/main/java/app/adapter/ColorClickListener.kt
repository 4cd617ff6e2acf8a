package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.pojos.Data

/**
 * A tap on a colour item (id -2) or a picker item (id -11) of either panel list: the list's
 * listener hears it and the item becomes the selected one.
 */
class ColorClickListener(
    val adapter: RecyclerView.Adapter<*>,
    val holder: RecyclerView.ViewHolder,
    val contentData: Data
) : View.OnClickListener {
    override fun onClick(v: View) {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        when (adapter) {
            is PanelAdapter -> {
                adapter.selectionListener?.onContentClick(position, contentData)
                adapter.setSelectedPosition(position)
            }
            is PanelAdapter2 -> {
                adapter.listener?.onContentClick(position, contentData)
                adapter.setSelectedPosition(position)
            }
        }
    }
}
