/*
 * Stores a MaskImageView and three floats, and when run passes the floats to scaleAt in the order
 * they were given. The null check makes a missing view fail before any scaling.
 */
package editor.panel;

import app.editing.gestures.MaskImageView;
import kotlin.jvm.internal.Intrinsics;

public final class MaskViewUpdateTask implements Runnable {

    public final float offsetX;

    public final float offsetY;

    public final float offsetZ;

    public final MaskImageView maskView;

    public MaskViewUpdateTask(MaskImageView maskimageview, float f, float f1, float f2) {
        maskView = maskimageview;
        offsetX = f;
        offsetY = f1;
        offsetZ = f2;
    }

    @Override
    public final void run() {
        MaskImageView maskimageview = maskView;
        float f = offsetX;
        float f1 = offsetY;
        float f2 = offsetZ;
        int i = PanelFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(maskimageview, "$maskView");
        maskimageview.scaleAt(f, f1, f2);
    }
}
