/*
 * Waits for the first layout pass of a text art view, then unregisters itself and posts a
 * ShowViewRunnable 20 ms later.
 */
package app.editing.listeners

import android.view.ViewTreeObserver
import com.talrivo.editing.EditActivity
import com.talrivo.editing.views.textview.TextArtView

class TextArtLayoutListener(
    private val activity: EditActivity,
    private val textArtView: TextArtView
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        textArtView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        textArtView.postDelayed(ShowViewRunnable(activity, textArtView), 20L)
    }
}
