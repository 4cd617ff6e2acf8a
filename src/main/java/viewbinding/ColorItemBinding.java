/*
 * Holds the root of one colour swatch and the swatch and pro-badge image views, found by id once
 * in the constructor so a holder can reuse them; bind is the only way to build one.
 */
package viewbinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talrivo.R;

/** The views of one colour swatch of the editor's colour panel (R.layout.color_item). */
public final class ColorItemBinding {
    public final FrameLayout itemRoot;
    public final ImageView colorSwatch;
    public final ImageView imageViewProBadge;

    private ColorItemBinding(View root) {
        // The cast fails unless the inflated root is a FrameLayout.
        itemRoot = (FrameLayout) root;
        colorSwatch = root.findViewById(R.id.colorSwatch);
        imageViewProBadge = root.findViewById(R.id.imageViewProBadge);
    }

    public static ColorItemBinding bind(View root) {
        return new ColorItemBinding(root);
    }
}
