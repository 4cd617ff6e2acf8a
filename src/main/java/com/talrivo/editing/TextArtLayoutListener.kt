/*
 * One-shot layout callback that sizes, places and optionally selects a TextArtView once its text
 * can be measured. Width is measured text plus 32dp of padding, capped at maxNewWidth only when
 * saving or selecting. When dbSaveEnabled is false, it applies that width and shows the view. When
 * shouldSelect is also false, it first rewrites the layout params to centre the view with margins
 * derived from offsetX/offsetY. When shouldSelect is true, the view is passed to
 * activity.selectTextView.
 */
package com.talrivo.editing

import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.talrivo.editing.model.ElementData
import com.talrivo.editing.views.textview.TextArtView
import kotlin.math.roundToInt

class TextArtLayoutListener(
    private val view: TextArtView,
    private val minWidth: Int,
    private val data: ElementData,
    private val activity: EditActivity,
    private val shouldSelect: Boolean,
    private val height: Int,
    private val offsetX: Int,
    private val offsetY: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistered first because the layout-param changes below trigger another layout pass.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val finalWidth = minWidth
        data.txt
        val textWidth = view.measureTextBounds()
        val frameLP = view.layoutParams as FrameLayout.LayoutParams

        var widthDifference: Int
        // Example with density 2, canvasWidth 1000, leftMargin 10 and viewExtraMargin 5: 1000 - 70
        // - 30 = 900.
        val maxNewWidth = activity.canvasWidth -
                (Resources.getSystem().displayMetrics.density * 35f).roundToInt() - (frameLP.leftMargin + view.viewExtraMargin) * 2

        // Uncapped path: density 2 and textWidth 300.4 give 64 + 300.4, rounded to 364.
        if ((activity.dbSaveEnabled.not()) && shouldSelect.not()) {
            widthDifference =
                ((Resources.getSystem().displayMetrics.density * 32f).roundToInt() + textWidth).roundToInt()
        } else {
            if (textWidth < maxNewWidth) {
                // Here the sum is truncated by toInt, not rounded.
                widthDifference = ((Resources.getSystem().displayMetrics.density * 32f).roundToInt() + textWidth).toInt()
            } else {
                widthDifference = maxNewWidth
            }
        }
        if ((activity.dbSaveEnabled.not())) {
            if (shouldSelect.not()) {
                finalWidth.also {
                    // Raises the width to at least minWidth.
                    if (widthDifference <= it)
                        widthDifference = it
                }
                val lp = view.layoutParams as FrameLayout.LayoutParams
                // text width plus 32dp of padding
                lp.width = (Resources.getSystem().displayMetrics.density * 32f + textWidth).roundToInt()
                lp.height = height
                lp.gravity = Gravity.CENTER
                // Integer arithmetic: widthDifference 400, minWidth 300, canvasWidth 1000 and
                // offsetX 500 give 200 - 500 + 500 - 100 = 100.
                lp.leftMargin =
                    (((widthDifference / 2) - (activity.canvasWidth / 2) + (offsetX)) - (widthDifference - finalWidth)).toInt()
                // With height 100, offsetY 600 and canvasHeight 1200: 50 + 600 - 600 = 50.
                lp.topMargin = ((height / 2 + offsetY) - (activity.canvasHeight / 2)).toInt()
                view.layoutParams = lp
            }
            // Also runs when shouldSelect is true, applying the capped width without touching
            // margins.
            view.layoutParams.width = widthDifference
            view.visibility = View.VISIBLE
            view.invalidate()
        }
        // The view's numeric id, as a string, is the key selectTextView receives.
        if (shouldSelect) {
            view.id.toString().let { id ->
                activity.selectTextView(
                    view,
                    id
                )
            }
        }
        view.invalidate()
    }
}
