package com.google.android.gms.internal.ads;

import android.view.View;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talrivo.R;

/**
 * The views of one font item of the editor's font list (R.layout.font_layout), under the names the
 * shrinker gave them: h_2 the item, t the preview frame, u the preview image, v the pro badge,
 * w the selection tick.
 */
public final class qa0 {
    public final ConstraintLayout h_2;
    public final ConstraintLayout t;
    public final AppCompatImageView u;
    public final AppCompatImageView v;
    public final AppCompatImageView w;

    private qa0(View root) {
        h_2 = (ConstraintLayout) root;
        t = root.findViewById(R.id.fontItemFrame);
        u = root.findViewById(R.id.fontItemImage);
        v = root.findViewById(R.id.fontItemBadge);
        w = root.findViewById(R.id.fontItemTick);
    }

    /** Binds an inflated font_layout. */
    public static qa0 c(View root) {
        return new qa0(root);
    }
}
