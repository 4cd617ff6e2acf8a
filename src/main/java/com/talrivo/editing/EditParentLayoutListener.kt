/*
 * Fits the edit wrapper inside the parent frame while keeping the canvas aspect ratio, picks the
 * activity's editMode, then hands off to a CanvasSizeListener on the wrapper. It unregisters
 * itself, so this runs once. canvasWidth and canvasHeight must already hold the template's size
 * here. The ratio comes from them before CanvasSizeListener overwrites them with the wrapper's
 * measured pixels.
 */
package com.talrivo.editing

import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.view.marginStart
import androidx.core.view.marginTop
import com.talrivo.editing.views.BackgroundFrameLayout
import kotlin.math.roundToInt

class EditParentLayoutListener(
    private val layout: BackgroundFrameLayout,
    private val observer: ViewTreeObserver,
    private val activity: EditActivity
) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val lp = activity.binding.editParentWrapper.layoutParams as LinearLayout.LayoutParams
        val maximumWidth =
            layout.measuredWidth - activity.binding.editParentWrapper.marginStart * 2
        // This is the height the canvas would need at full width: canvas 1080×1920 and
        // maximumWidth 1000 give 1920*1000/1080 ≈ 1778.
        val needWidth =
            ((activity.canvasHeight * maximumWidth)).div(activity.canvasWidth.toDouble()).roundToInt()

        val newWidth =
            layout.measuredWidth - activity.binding.editParentWrapper.marginStart * 2
        val newHeight =
            layout.measuredHeight - activity.binding.editParentWrapper.marginTop * 2
        // Height-bound case: with 1778 against an available height of 1500, height becomes 1500
        // and width becomes 1500*1080/1920 = 843.75, rounded to 844; otherwise width fills and
        // height follows the ratio.
        if (needWidth > newHeight) {
            lp.height = newHeight
            lp.width = ((lp.height * activity.canvasWidth).toDouble().div(
                activity.canvasHeight
            )).roundToInt()
        } else {
            lp.width = newWidth
            lp.height = ((lp.width * activity.canvasHeight).toDouble().div(activity.canvasWidth)).roundToInt()
        }
        activity.binding.editParentWrapper.layoutParams = lp
        // editMode is 1 when projectName is exactly "blank" (case-sensitive) or isBlankCanvas()
        // returns 1, else 0; templateData must be non-null or this throws.
        activity.editMode = if (!activity.templateData!!.projectName.equals("blank", false) &&
            activity.templateData!!.isBlankCanvas() != 1
        ) {
            0
        } else 1
        // Registered only after the new layout params are set, so the next layout pass measures
        // the resized wrapper.
        activity.binding.editParentWrapper.apply {
            val wrapperObserver = viewTreeObserver
            wrapperObserver.addOnGlobalLayoutListener(
                CanvasSizeListener(
                    this@apply,
                    wrapperObserver,
                    activity
                )
            )
        }

        // Falls back to the layout's current observer when the stored one is no longer alive.
        if (observer.isAlive) {
            observer.removeOnGlobalLayoutListener(this)
        } else {
            layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
