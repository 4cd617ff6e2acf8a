package app.tasks4;

import androidx.room.RoomDatabase;

import app.asset.AppConstants;
import app.asset.PreferenceStore;
import kotlin.jvm.internal.Intrinsics;
import com.talrivo.activities.BaseShareActivity;
import functions.Mapper;
import listeners.Listener;

/**
 * owner is cast to RoomDatabase in apply and to BaseShareActivity in onSuccess. Each method works
 * only when owner holds the type it expects.
 */
public final class RatedAppCallback implements Mapper, Listener {
    public final Object owner;

    public RatedAppCallback(BaseShareActivity baseShareActivity) {
        this.owner = baseShareActivity;
    }

    @Override
    public final Object apply(Object obj) {
        RoomDatabase roomDatabase = (RoomDatabase) this.owner;
        roomDatabase.i();
        return null;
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
