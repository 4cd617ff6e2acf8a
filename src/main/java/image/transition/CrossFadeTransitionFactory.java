/*
 * Chooses the transition for each loaded image based on where it came from. Memory-cache hits get
 * no animation; every other source shares one cross-fade of the configured duration with
 * cross-fading turned off.
 */
package image.transition;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

public final class CrossFadeTransitionFactory implements TransitionFactory<Drawable> {
    public CrossFadeTransition crossFadeTransition;
    public final int duration;

    public CrossFadeTransitionFactory(int duration) {
        this.duration = duration;
    }

    @Override
    public final i3.d_2 getTransition(DataSource dataSource) {
        if (dataSource == DataSource.MEMORY_CACHE) {
            return NoTransition.noTransition;
        }
        // The cross-fade is created on the first non-cache request and reused after that; this
        // check is not synchronized.
        if (this.crossFadeTransition == null) {
            this.crossFadeTransition = new CrossFadeTransition(this.duration, false);
        }
        return this.crossFadeTransition;
    }
}
