package com.google.android.gms.internal.ads;

import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatImageView;

import com.talrivo.R;

/**
 * The views of a picker item of the editor's panel lists (R.layout.selection_item and
 * R.layout.image_filter_item), under the names the shrinker gave them: h the item, u the image,
 * v the selection tick.
 */
public final class si0 {
    public final FrameLayout h;
    public final AppCompatImageView u;
    public final AppCompatImageView v;

    private si0(View root) {
        h = (FrameLayout) root;
        u = root.findViewById(R.id.selectionImage);
        v = root.findViewById(R.id.selectionTick);
    }

    /** Binds an inflated selection_item or image_filter_item. */
    public static si0 b(View root) {
        return new si0(root);
    }
}
