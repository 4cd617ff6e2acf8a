package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.pojos.Data

/** Reports a tap on one item of a [ContentsAdapter] to the adapter's selection listener. */
class ContentItemClickListener(
    val adapter: ContentsAdapter,
    val holder: RecyclerView.ViewHolder,
    val contentData: Data
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.selectionListener?.onContentClick(holder.adapterPosition, contentData)
    }
}
