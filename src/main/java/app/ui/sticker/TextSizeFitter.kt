package app.ui.sticker

import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.TextView

/**
 * Tells AutoResizeTextView's size search whether the view's text at a size fits the available
 * area: -1 when it fits (try larger), 1 when it does not (try smaller).
 */
class TextSizeFitter(private val view: TextView) {
    private val paint = TextPaint()
    private val textRect = RectF()

    fun fit(size: Int, availableSpace: RectF): Int {
        paint.set(view.paint)
        paint.textSize = size.toFloat()
        val text = view.text.toString()
        if (view.maxLines == 1) {
            textRect.bottom = paint.fontSpacing
            textRect.right = paint.measureText(text)
        } else {
            val layout = StaticLayout(
                text, paint, availableSpace.right.toInt(), Layout.Alignment.ALIGN_NORMAL,
                view.lineSpacingMultiplier, view.lineSpacingExtra, true
            )
            // More lines than the view allows never fit, whatever their height.
            if (view.maxLines in 1 until layout.lineCount) return 1
            textRect.bottom = layout.height.toFloat()
            textRect.right = (0 until layout.lineCount).maxOfOrNull { layout.getLineWidth(it) } ?: 0f
        }
        textRect.offsetTo(0f, 0f)
        return if (availableSpace.contains(textRect)) -1 else 1
    }
}
