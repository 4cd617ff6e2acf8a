package com.google.android.gms.internal.ads;

import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatImageView;

import com.talrivo.R;

/**
 * The views of one image item of the editor's panel lists (R.layout.panel_item), under the names the
 * shrinker gave them: h the item, t its frame, u the image, v the pro badge, w the selection tick.
 */
public final class oa0 {
    public final FrameLayout h;
    public final FrameLayout t;
    public final AppCompatImageView u;
    public final AppCompatImageView v;
    public final AppCompatImageView w;

    private oa0(View root) {
        h = (FrameLayout) root;
        t = root.findViewById(R.id.panelItemFrame);
        u = root.findViewById(R.id.panelItemImage);
        v = root.findViewById(R.id.panelItemBadge);
        w = root.findViewById(R.id.panelItemTick);
    }

    /** Binds an inflated panel_item. */
    public static oa0 c(View root) {
        return new oa0(root);
    }
}
