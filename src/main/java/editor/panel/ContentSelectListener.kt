package editor.panel

import app.editing.content.ContentClickListener
import app.editing.listeners.ViewOrderRunnable
import com.talrivo.pojos.Data

class ContentSelectListener(val owner: PanelFragment) : ContentClickListener{
    override fun onContentSelected(position: Int, contentData: Data) {
        owner.binding.contentList.scrollToPosition(position)
        val holder = owner.binding
        // Posted, so ViewOrderRunnable runs on a later main-thread pass after this click returns.
        holder.contentList.post(ViewOrderRunnable(1, contentData, owner))
    }
}
