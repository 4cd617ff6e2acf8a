/*
 * Animates a new drawable into an image view. It layers the view's current drawable and the new
 * one in a TransitionDrawable, starts the animation for the given duration, and sets that drawable
 * on the view.
 */
package image.transition;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import h3.i_2;

public final class CrossFadeTransition implements i3.d_2 {
    public final boolean crossFade;
    public final int duration;

    public CrossFadeTransition(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    @Override
    public final boolean a(Object object, i3.d_2.a_2 viewAdapter) {
        Drawable drawable = (Drawable) object;
        i_2 target = (h3.e) viewAdapter;
        Drawable drawable2 = ((ImageView) target.h).getDrawable();
        if (drawable2 == null) {
            // An empty view starts from a transparent ColorDrawable(0), so the first image fades
            // in from nothing.
            drawable2 = new ColorDrawable(0);
        }
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{drawable2, drawable});
        // With crossFade false, the new layer fades in over the old one, which stays drawn
        // underneath. With true, the old layer also fades out.
        transitionDrawable.setCrossFadeEnabled(this.crossFade);
        transitionDrawable.startTransition(this.duration);
        ((ImageView) target.h).setImageDrawable(transitionDrawable);
        return true;
    }
}
