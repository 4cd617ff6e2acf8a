package app.ui.sticker;

import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.talrivo.textart.AutoResizeTextView;

/**
 * Tells AutoResizeTextView's size search whether the view's text, laid out at a given size with the
 * view's paint, width, line spacing and line limit, fits the free area: -1 if it fits, 1 if not.
 */
public final class TextSizeFitter {
    private final AutoResizeTextView view;
    private final RectF textRect = new RectF();

    public TextSizeFitter(AutoResizeTextView view) {
        this.view = view;
    }

    public int fit(int size, RectF availableSpace) {
        TextPaint paint = new TextPaint(view.getPaint());
        paint.setTextSize(size);
        String text = view.getText().toString();
        int maxLines = view.getMaxLines();
        if (maxLines == 1) {
            textRect.bottom = paint.getFontSpacing();
            textRect.right = paint.measureText(text);
        } else {
            int width = Math.max(0, view.getMeasuredWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight());
            StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                    view.getLineSpacingMultiplier(), view.getLineSpacingExtra(), true);
            if (maxLines > 0 && layout.getLineCount() > maxLines) {
                return 1;
            }
            float lineWidth = 0f;
            for (int i = 0; i < layout.getLineCount(); i++) {
                lineWidth = Math.max(lineWidth, layout.getLineWidth(i));
            }
            textRect.bottom = layout.getHeight();
            textRect.right = lineWidth;
        }
        textRect.offsetTo(0f, 0f);
        return availableSpace.contains(textRect) ? -1 : 1;
    }
}
