/*
 * Drives line spacing of the selected text element from a seek bar by adding 10 to the progress,
 * so progress 0 gives spacing 10 and 25 gives 35. During a user drag the value is set on the view.
 * A WrappingTextViewLayout also gets a posted refresh, while a TextArtView only hides its edge
 * handles until the drag ends. At the end it is refreshed and its controls are shown.
 */
package editor.panel

import android.view.View
import android.widget.SeekBar
import app.asset.AppConstants
import app.view.text.StickerTextView as WrappingTextViewLayout
import com.talrivo.editing.views.textview.TextArtView
import kotlin.jvm.internal.Ref

class LineSpacingSeekListener(val owner: PanelFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser && owner.containerGroup != null) {
            // Ref.ObjectRef lets the posted refresh lambda capture the view that the scan finds.
            val selectedView = Ref.ObjectRef<View?>()
            val containerGroup = owner.containerGroup!!
            val count = containerGroup.childCount
            if (count > 0) {
                for (i in 0 until count) {
                    val view = containerGroup.getChildAt(i)
                    if (view.id == AppConstants.selectedIndex) {
                        selectedView.element = view
                    }
                }
            }

            // setLineSpacing takes an Int here, while TextArtView.lineSpacing takes the same value
            // as a Float.
            if (selectedView.element is WrappingTextViewLayout) {
                (selectedView.element as WrappingTextViewLayout).setLineSpacing(progress + 10)
                AppConstants.isReady = true
                (selectedView.element as WrappingTextViewLayout).post(Runnable {
                    (selectedView.element as WrappingTextViewLayout).refreshLayout()
                })
            } else if (selectedView.element is TextArtView) {
                (selectedView.element as TextArtView).lineSpacing = (progress + 10).toFloat()
                // No refresh is posted for TextArtView during the drag; its layout catches up in
                // onStopTrackingTouch.
                AppConstants.isReady = true
                (selectedView.element as TextArtView).hideEdgeHandles(true)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * Looks up the selected view again at drag end, so it acts on whatever is selected then.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val containerGroup = owner.containerGroup
        if (containerGroup != null) {
            var selectedView: View? = null
            val count = containerGroup.childCount
            if (count > 0) {
                for (i in 0 until count) {
                    val child = containerGroup.getChildAt(i)
                    if (child.id == AppConstants.selectedIndex) {
                        selectedView = child
                    }
                }
            }
            if (selectedView is WrappingTextViewLayout) {
                selectedView.refreshLayout()
            } else if (selectedView is TextArtView) {
                selectedView.refreshLayout()
                selectedView.showControls()
            }
        }
    }

}
