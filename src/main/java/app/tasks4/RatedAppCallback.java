package app.tasks4;

import app.asset.AppConstants;
import app.asset.PreferenceStore;
import kotlin.jvm.internal.Intrinsics;
import com.talrivo.activities.BaseShareActivity;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The in-app review flow's success listener: once the flow has run, the rate row opens the store page.
 */
public final class RatedAppCallback implements OnSuccessListener<Object> {
    public final Object owner;

    public RatedAppCallback(BaseShareActivity baseShareActivity) {
        this.owner = baseShareActivity;
    }

    @Override
    public final void onSuccess(Object obj) {
        BaseShareActivity activity = (BaseShareActivity) this.owner;
        int i = BaseShareActivity.DEFAULT_ZERO;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        PreferenceStore storeUserData = activity.getStoreUserData();
        boolean adsEnabled = AppConstants.adsEnabled;
        // The RATED_APP flag is stored only from the success callback.
        storeUserData.putBoolean("RATED_APP", true);
    }
}
