/*
 * Drives letter spacing of the selected text element from a seek bar. While the user drags, each
 * progress value is converted and set on the view, the shared ready flag is set and a layout
 * refresh is posted. When the drag ends the view is refreshed again, and a TextArtView also shows
 * its controls. Only user-made changes are applied, so setting progress from code leaves the view
 * alone.
 */
package editor.panel

import android.view.View
import android.widget.SeekBar
import app.asset.AppConstants
import app.view.text.StickerTextView as WrappingTextViewLayout
import com.talrivo.editing.views.textview.TextArtView
import kotlin.jvm.internal.Ref

/**
 * Letter spacing is (progress - 4) / 10. For example, progress 0 gives -0.4, 4 gives 0 and 14
 * gives 1.0. A TextArtView keeps the second value, (progress - 8) / 20: 8 gives 0, 14 gives 0.3.
 */
class LetterSpacingSeekListener(val owner: PanelFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser && owner.containerGroup != null) {
            // Ref.ObjectRef holds the found view so the posted refresh lambdas below can read it
            // after the scan fills it.
            val selectedView = Ref.ObjectRef<View?>()
            val containerGroup = owner.containerGroup!!
            val count = containerGroup.childCount
            if (count > 0) {
                // The last matching child wins. With no match, neither type branch runs and the
                // ready flag is not set.
                for (i in 0 until count) {
                    val child = containerGroup.getChildAt(i)
                    if (child.id == AppConstants.selectedIndex) {
                        selectedView.element = child
                    }
                }
            }

            if (selectedView.element is WrappingTextViewLayout) {
                (selectedView.element as WrappingTextViewLayout).setLatterSpacing((progress - 4).toFloat() / 10.0f)
                // The global ready flag is set on every applied change, before the refresh is
                // posted.
                AppConstants.isReady = true
                (selectedView.element as WrappingTextViewLayout).post(Runnable {
                    (selectedView.element as WrappingTextViewLayout).refreshLayout()
                })
            } else if (selectedView.element is TextArtView) {
                (selectedView.element as TextArtView).latterSpacing = ((progress - 4).toFloat()) / 10.0f
                (selectedView.element as TextArtView).latterSpacing = ((progress - 8).toFloat()) / 20.0f
                (selectedView.element as TextArtView).hideEdgeHandles(false)
                AppConstants.isReady = true
                (selectedView.element as TextArtView).post(Runnable {
                    (selectedView.element as TextArtView).refreshLayout()
                })
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * Looks up the selected view again instead of keeping the one found during the drag, so it
     * acts on whatever is selected when the finger lifts.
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
                // Brings the controls back after the drag, which called hideEdgeHandles(false) on
                // each step.
                selectedView.showControls()
            }
        }
    }

}
