/*
 * Builds ad request data. AdMobExtrasBuilder starts a b2_2 with one fixed string in its d
 * collection and lets callers attach network extras for AdMobAdapter, and AdMobExtras then wraps
 * the finished builder in a c2_2.
 */
package ads.admob;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

import o4.b2_2;
import o4.c2_2;

public final class AdMobExtras {
    public final c2_2 adRequest;

    public AdMobExtras(AdMobExtrasBuilder adMobExtrasBuilder) {
        this.adRequest = new c2_2(adMobExtrasBuilder.extras);
    }

    public static final class AdMobExtrasBuilder {
        public final b2_2 extras;

        public AdMobExtrasBuilder() {
            b2_2 requestBuilder = new b2_2();
            this.extras = requestBuilder;
            requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
        }

        public final void addNetworkExtras(Bundle bundle) {
            // The bundle is stored under AdMobAdapter's class name. If the bundle has
            // _emulatorLiveAds set to true, the fixed string added in the constructor is taken
            // back out of d.
            this.extras.b.putBundle(AdMobAdapter.class.getName(), bundle);
            if (!AdMobAdapter.class.equals(AdMobAdapter.class) || !bundle.getBoolean("_emulatorLiveAds")) {
                return;
            }
            this.extras.d.remove("B3EEABB8EE11C2BE770B684D95219ECB");
        }
    }
}
