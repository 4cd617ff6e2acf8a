/*
 * Maps the data source of a loaded resource to the transition used to show it.
 */
package image.transition;

import com.bumptech.glide.load.DataSource;

public interface TransitionFactory<R> {
    i3.d_2 getTransition(DataSource dataSource);
}
