/*
 * Pairs an application context with the objects used to load ads. AdLoaderProvider stores the
 * context with a given b0 and the shared k3_2.a instance, while AdLoaderBuilder creates an e0_2
 * loader for one ad unit id inside its constructor.
 */
package ads.admob;

import android.content.Context;

import com.google.android.gms.internal.ads.zv;

import o4.b0;
import o4.e0_2;
import o4.k3_2;

public final class AdLoaderProvider {
    public final b0 adManager;
    public final k3_2 adPlatform;
    public final Context context;

    public AdLoaderProvider(Context context, b0 adManager) {
        k3_2 platform = k3_2.a;
        this.context = context;
        this.adManager = adManager;
        this.adPlatform = platform;
    }

    public static final class AdLoaderBuilder {
        public final e0_2 adLoader;
        public final Context context;

        public AdLoaderBuilder(Context context, String adUnitId) {
            // A null context fails fast, before any loader work starts. The adUnitId is passed on
            // without a check.
            if (context == null) {
                throw new NullPointerException("context cannot be null");
            }
            this.context = context;
            o4.l_2 clientApi = o4.n_2.f.b;
            zv adapterFactory = new zv();
            // The getClass call forces a NullPointerException here if o4.n_2.f.b is null, before
            // it is handed to o4.h.
            clientApi.getClass();
            // The loader is built exactly once, while the builder is constructed, and the result
            // is cast to e0_2.
            this.adLoader = (e0_2) new o4.h(clientApi, context, adUnitId, adapterFactory).d(context, false);
        }
    }
}
