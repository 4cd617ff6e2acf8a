/*
 * One-shot layout callback. It copies the wrapper's measured size into the activity's
 * canvasWidth/canvasHeight, then runs applyTemplateElement(0) and prepareMainBottomPanel so they
 * see the new size, and unregisters itself.
 */
package com.talrivo.editing

import android.view.ViewTreeObserver
import com.talrivo.editing.views.BackgroundCardView

class CanvasSizeListener(
    private val view: BackgroundCardView,
    private val observer: ViewTreeObserver,
    private val activity: EditActivity
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        activity.canvasWidth = view.measuredWidth
        activity.canvasHeight = view.measuredHeight
        activity.applyTemplateElement(0)
        activity.prepareMainBottomPanel()

        // A stored observer can become dead, so removal then falls back to the view's current
        // observer.
        if (observer.isAlive) {
            observer.removeOnGlobalLayoutListener(this)
        } else {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
