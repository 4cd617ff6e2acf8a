/*
 * Turns seek bar progress into an opacity for the selected image or sticker view, or into a line
 * spacing for the selected text view, on each change the user makes.
 */
package editor.panel

import android.view.View
import android.widget.SeekBar
import app.asset.AppConstants
import app.editing.gestures.MaskImageView
import app.editing.gestures.StickerView
import app.view.text.StickerTextView
import com.talrivo.editing.views.textview.TextArtView

class EffectIntensityListener(val host: PanelFragment) :
    SeekBar.OnSeekBarChangeListener {

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}

    override fun onProgressChanged(
        seekBar: SeekBar,
        progress: Int,
        fromUser: Boolean
    ) {
        // Ignores programmatic setProgress calls, so syncing the bar to a view does not write back
        // to it.
        if (!fromUser) return
        val container = host.containerGroup ?: return

        // The last child whose id matches the selected one is the target.
        var targetView: View? = null
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child.id == AppConstants.selectedIndex) {
                targetView = child
            }
        }
        // Views of other types, or no matching child, are left unchanged.
        when (targetView) {
            is MaskImageView -> {
                // Progress maps to a fraction, so 40 gives 0.4.
                targetView.tintAlpha = progress * 0.01f
                targetView.applyValueTint()
            }

            is StickerView -> {
                targetView.setTintAlpha(progress * 0.01f)
                targetView.updateTintFilter()
            }

            is StickerTextView -> {
                // Spacing is offset by 10, so progress 0 gives 10 and 40 gives 50, and the shared
                // isReady flag is set before the relayout.
                targetView.setLineSpacing(progress + 10)
                AppConstants.isReady = true
                targetView.relayoutText()
            }

            is TextArtView -> {
                targetView.lineSpacing = (progress + 10).toFloat()
                AppConstants.isReady = true
                targetView.refreshLayout()
            }
        }
    }
}
