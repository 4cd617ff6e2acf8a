/*
 * Looks up the views of one tool item once from its inflated root and keeps them as final fields,
 * so callers do not search the tree again.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivo.R;

/** The views of one tool item of the editor (R.layout.content_item); [container] is its root. */
public final class ContentItemBinding {
    public final LinearLayout container;
    public final LinearLayout itemRoot;
    public final ImageView ratioImage;
    public final TextView nameText;
    public final View textFormatIndicator;

    private ContentItemBinding(View root) {
        // The root must be a LinearLayout; any other root throws ClassCastException here.
        container = (LinearLayout) root;
        itemRoot = root.findViewById(R.id.itemRoot);
        ratioImage = root.findViewById(R.id.ratioImage);
        nameText = root.findViewById(R.id.nameText);
        textFormatIndicator = root.findViewById(R.id.textFormatIndicator);
    }

    public static ContentItemBinding bind(View root) {
        return new ContentItemBinding(root);
    }
}
