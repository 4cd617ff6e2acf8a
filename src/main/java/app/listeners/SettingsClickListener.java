/*
 * Handles three clicks on activities that share the BaseShareActivity type, casting the owner by
 * action code. Action 0 closes a full-screen activity. Action 1 passes the shared 600 ms throttle
 * and then opens a 1:1 blank canvas or the upgrade sheet on MainActivity. Any other action asks
 * for an in-app review or opens the app store from Settings, then logs a rate_app analytics event
 * carrying the stored device token.
 */
package app.listeners;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import app.asset.AppConstants;
import app.asset.UiHelpers;
import kotlin.jvm.internal.Intrinsics;
import com.talrivo.MyApplication;
import com.talrivo.activities.BaseShareActivity;
import com.talrivo.activities.FullScreenActivity;
import com.talrivo.activities.MainActivity;
import com.talrivo.activities.SettingsActivity;

public final class SettingsClickListener implements View.OnClickListener {
    public final int action;

    public final BaseShareActivity owner;

    /**
     * The owner must be the subclass that the action code expects, or the cast in onClick throws.
     */
    public SettingsClickListener(BaseShareActivity owner /* can be FullScreenActivity, MainActivity, SettingsActivity casted */, int k){
        this.owner=owner;
        this.action=k;
    }

    @Override
    public void onClick(View v) {
        switch (this.action){
            case 0:
                final FullScreenActivity fullScreenActivity = (FullScreenActivity) this.owner;
                Intrinsics.checkNotNullParameter(fullScreenActivity, "this$0");
                fullScreenActivity.finish();
                break;

            case 1:
                final MainActivity mainActivity = (MainActivity) this.owner;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                boolean st;
                // Static 600 ms throttle shared with the other listeners; a click inside the
                // window does nothing.
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600L) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
                    st = true;
                } else {
                    st = false;
                }
                if (st) {
                    // Opens the canvas when setup is done or fewer than 2 blank-canvas saves are
                    // counted. For example, with setup not done, a count of 1 opens the canvas and
                    // a count of 2 shows the upgrade sheet.
                    if (MyApplication.AppAccessor.getInstance().isSetupDone() || mainActivity.getStoreUserData().getInt("BLANK_CANVAS_SAVE_COUNT") < 2) {
                        MainActivity.openBlank1x1Canvas(mainActivity);
                        // Runs after the canvas is opened on the same path.
                        mainActivity.hideMainChrome();
                    } else {
                        mainActivity.showUpgradeSheet();
                    }
                }
                break;

            default:
                final SettingsActivity settingsActivity = (SettingsActivity) this.owner;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                // Requests the in-app review only while RATED_APP is not set; once it is set, the
                // store page opens instead.
                if (!settingsActivity.getStoreUserData().getBoolean("RATED_APP")) {
                    settingsActivity.requestInAppReview();
                } else {
                    UiHelpers.CommonUtils.openAppStore(settingsActivity.getActivity());
                }
                // track event
                String nullCheck2 = settingsActivity.getStoreUserData().getString(AppConstants.ANDROID_DEVICE_TOKEN);
                // Runs after the review or store step, so that step has already happened. This
                // check sits outside the try, so a null token is not caught and the event is not
                // logged.
                Intrinsics.checkNotNull(nullCheck2);
                // Analytics failures are printed and swallowed, so they never undo the review or
                // store step.
                try {
                    Bundle params = new Bundle();
                    params.putString("android_device_token", nullCheck2);
                    MyApplication.AppAccessor.getInstance().getFirebaseAnalytics().logEvent("rate_app", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
