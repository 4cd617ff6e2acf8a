package app.download;

import android.content.Context;

/**
 * Returns the module's context, and throws instead of returning null.
 */
public final class ContextModule implements pe.a_2 {
    public static Context provideContext(ae.a_2 module) {
        Context context = module.a;
        if (context != null) {
            return context;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
}
