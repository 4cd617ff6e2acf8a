/*
 * Creates ViewModels by reflection. create looks for a public two-argument constructor, builds the
 * matching client on a fresh RetrofitHelper, passes it with the held context, and otherwise defers
 * to the fallback factory.
 */
package app.download;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.talrivo.retrofit.RetrofitHelper;

import java.lang.reflect.Constructor;

import api.ApiClient;
import api.ServiceClient;

/**
 * Provides the ViewModels with their (client, context): an ApiClient on the content API, or for the
 * country lookup a ServiceClient on the country service, and the application context. ViewModels of
 * another shape go to the fallback factory.
 */
public final class ContextModule implements ViewModelProvider.Factory {
    private final Context context;
    private final ViewModelProvider.Factory fallback;

    public ContextModule(Context context, ViewModelProvider.Factory fallback) {
        this.context = context;
        this.fallback = fallback;
    }

    /**
     * Rejects a null context. Because create calls this, a factory built with a null context only
     * fails when a matching ViewModel is requested, not at construction.
     */
    public static Context provideContext(Context context) {
        if (context != null) {
            return context;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // getConstructors returns public constructors only, in no guaranteed order. The first one
        // that matches is used.
        for (Constructor<?> constructor : modelClass.getConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length == 2 && types[1] == Context.class
                    && (types[0] == ApiClient.class || types[0] == ServiceClient.class)) {
                // A new helper and client are made on every matching call; this factory keeps no
                // client between calls.
                RetrofitHelper helper = new RetrofitHelper();
                Object client = types[0] == ApiClient.class
                        ? new ApiClient(helper.getAppApi()) : new ServiceClient(helper.getCountryApi());
                try {
                    return modelClass.cast(constructor.newInstance(client, provideContext(context)));
                } catch (ReflectiveOperationException e) {
                    // Errors thrown inside the constructor, as well as access and instantiation
                    // errors, all surface as this RuntimeException wrapping the cause.
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                }
            }
        }
        // Any class without a matching constructor goes to the fallback, for example one that
        // takes only a Context, or a client with its arguments in the other order.
        return fallback.create(modelClass);
    }
}
