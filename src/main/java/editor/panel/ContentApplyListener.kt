/*
 * Scrolls the content list to the tapped row, then posts a mode-1 DispatchRunnable to the list so
 * it runs after that scroll request.
 */
package editor.panel

import listener.ContentClickListener
import app.editing.listeners.DispatchRunnable
import com.talrivo.pojos.Data

class ContentApplyListener(val owner: PanelFragment) : ContentClickListener {
    override fun onContentClick(position: Int, contentData: Data) {
        owner.binding.contentList.scrollToPosition(position)
        val holder = owner.binding
        holder.contentList.post(DispatchRunnable(1, owner, contentData))
    }
}
