/*
 * Applies a seek-bar opacity value to the selected element and shows it as a percentage label.
 * Each supported view type gets the raw progress through its own call, and BackgroundImageView
 * goes through a static helper. Other view types are left unchanged, and changes made from code
 * are ignored.
 */
package editor.panel

import android.view.View
import android.widget.SeekBar
import app.asset.AppConstants
import app.editing.gestures.BackgroundImageView
import app.editing.gestures.MaskImageView
import app.editing.gestures.StickerView
import app.view.text.StickerTextView as WrappingTextViewLayout
import com.talrivo.editing.views.textview.TextArtView

class OpacitySeekListener(val owner: PanelFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            val containerGroup = owner.containerGroup
            containerGroup?.let {
                val count = containerGroup.childCount
                var selectedView: View? = null
                if (count > 0) {
                    for (i in 0 until count) {
                        val child = containerGroup.getChildAt(i)
                        if ((child.id == AppConstants.selectedIndex)) {
                            selectedView = child
                        }
                    }
                }
                // Only the last child matching the selected id is changed. With no match, no view
                // is touched, but the label still updates.
                selectedView?.let {
                    if(it is BackgroundImageView){
                        BackgroundImageView.applyOpacity(it, progress)
                    }else if(it is MaskImageView){
                        it.applyAlpha(progress, true)
                    }else if(it is StickerView){
                        // StickerView is the only branch that calls invalidate itself after
                        // setting the value.
                        it.opacity = progress
                        it.invalidate()
                    }else if(it is WrappingTextViewLayout){
                        it.setAlphaPercent(progress)
                    }else if(it is TextArtView){
                        it.applyElementAlpha(progress)
                    }
                }
            }
            // The label updates for any user change, even without a container; for example,
            // progress 40 shows "40%".
            val holder = owner.binding
            holder.opacityText.text = progress.toString() + "%"
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }
}
