/*
 * Copies a StickerTextView's current text size, line spacing and letter spacing back into its
 * ElementData. Each value is scaled from canvasWidth to canvasWidth2 before it is stored. The
 * runnable then passes the element and its index to updateElement, records its colour and finally
 * removes the view from layoutElements.
 */
package app.editing.listeners;

import app.ui.sticker.StickerTextView;
import databinding.EditActivityBinding;
import com.talrivo.editing.EditActivity;
import com.talrivo.editing.model.ElementData;
import kotlin.jvm.internal.Intrinsics;

public final class TextArtUpdater implements Runnable {
    public final EditActivity activity;
    public final StickerTextView textArtView;
    public final ElementData element;
    public final int index;

    @Override
    public final void run() {
        ElementData contentItem = element;
        int i2 = EditActivity.MAX_LAYERS;
        Intrinsics.checkNotNullParameter(contentItem, "$contentItem");
        Intrinsics.checkNotNullParameter(textArtView, "$textArtView");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Each value is divided by canvasWidth and multiplied by canvasWidth2. Example: text size
        // 50 px, canvasWidth 1000 and canvasWidth2 2000 give fs = 50 × 0.94 / 1000 × 2000 = 94.
        contentItem.setFs(textArtView.textView.getTextSize() * 0.94 / activity.canvasWidth * activity.canvasWidth2);
        contentItem.setLh((double) textArtView.getLineSpacing() / activity.canvasWidth * activity.canvasWidth2);
        // Letter spacing is multiplied by the text size before scaling. Example: 0.1 × 50 = 5,
        // which becomes 10 with the widths above.
        contentItem.setLs((double) textArtView.getLatterSpacing() * textArtView.textView.getTextSize() / activity.canvasWidth * activity.canvasWidth2);
        // The element is stored without selecting its layer.
        activity.updateElement(contentItem, index, false, textArtView.textView.getTextSize() * 0.94F);
        // The colour is recorded from the element after the update, not from the view.
        activity.addColorName(contentItem.getClr());
        EditActivityBinding binding = activity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The view is removed last, so all of its sizes have been read before it leaves the
        // layout.
        binding.layoutElements.removeView(textArtView);
    }

    public TextArtUpdater(ElementData contentItem, StickerTextView textArtView, EditActivity editActivity, int i) {
        element = contentItem;
        this.textArtView = textArtView;
        activity = editActivity;
        index = i;
    }
}
