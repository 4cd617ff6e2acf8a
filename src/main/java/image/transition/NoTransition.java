/*
 * A transition that does nothing. The shared instance returns false without touching the view,
 * unlike CrossFadeTransition, which returns true after setting the drawable. NoTransitionFactory
 * hands out that same instance for every data source.
 */
package image.transition;

import com.bumptech.glide.load.DataSource;

public final class NoTransition<R> implements i3.d_2<R> {
    public static final NoTransition<?> noTransition = new NoTransition<>();
    public static final NoTransitionFactory noTransitionFactory = new NoTransitionFactory();

    public static final class NoTransitionFactory<R> implements TransitionFactory<R> {
        @Override
        public final i3.d_2 getTransition(DataSource dataSource) {
            return NoTransition.noTransition;
        }
    }

    @Override
    public final boolean a(Object object, i3.d_2.a_2 viewAdapter) {
        return false;
    }
}
