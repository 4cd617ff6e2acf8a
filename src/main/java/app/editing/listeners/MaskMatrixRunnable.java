/*
 * Applies a deferred shift to a MaskImageView. It copies the view's temporary scale into
 * baseScale, adds the stored translation to the view's matrix and hands the matrix back to the
 * view so the image is drawn with the new transform.
 */
package app.editing.listeners;

import app.editing.gestures.MaskImageView;
import com.talrivo.editing.EditActivity;
import kotlin.jvm.internal.Intrinsics;

public final class MaskMatrixRunnable implements Runnable {
    public final MaskImageView maskImageView;
    public final float translateX;
    public final float translateY;

    @Override
    public final void run() {
        MaskImageView imageView = this.maskImageView;
        float f = this.translateX;
        float f2 = this.translateY;
        int i = EditActivity.MAX_LAYERS;
        Intrinsics.checkNotNullParameter(imageView, "$maskImageView");
        imageView.baseScale = imageView.getTempScale();
        // postTranslate applies the shift after the existing scale. Example: for a matrix that
        // scales by 2, postTranslate(10, 0) moves the image 10 px on screen, not 20.
        imageView.mMatrix.postTranslate(f, f2);
        imageView.setImageMatrix(imageView.mMatrix);
    }

    public MaskMatrixRunnable(MaskImageView maskImageView, float translateX, float translateY) {
        this.maskImageView = maskImageView;
        this.translateX = translateX;
        this.translateY = translateY;
    }
}
