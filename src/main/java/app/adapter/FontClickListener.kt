package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.MyApplication
import com.talrivo.pojos.Data

/**
 * A tap on a font of a [PanelAdapter2]: the listener hears every tap (it applies the font or asks
 * for the upgrade); only a font the user may use becomes the selected one.
 */
class FontClickListener(
    val panel: PanelAdapter2,
    val holder: PanelAdapter2.FontViewHolder,
    val contentData: Data
) : View.OnClickListener {
    override fun onClick(v: View) {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        panel.listener?.onContentClick(position, contentData)
        if (MyApplication.InstanceProvider.getInstance2().isSetupDone() || contentData.free != 0) {
            panel.setSelectedPosition(position)
        }
    }
}
