/*
 * On a click, passes the shared 600 ms throttle in AppConstants.serverTimeOffset, then cancels the
 * bottom sheet and switches MainActivity to its first tab. A click within 600 ms of any accepted
 * throttled click does nothing.
 */
package app.listeners;

import android.os.SystemClock;
import android.view.View;

import app.asset.AppConstants;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.activities.MainActivity;

public final class ThrottledMainClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final MainActivity activity;

    public ThrottledMainClickListener(BottomSheetDialog template, MainActivity mainActivity){
        this.dialog = template;
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        boolean z;
        BottomSheetDialog bottomSheetDialog = this.dialog;
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(bottomSheetDialog, "$dialog1");
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // A rejected click leaves the timestamp as it was, so only accepted clicks restart the 600
        // ms window.
        if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600L) {
            AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
            z = true;
        } else {
            z = false;
        }
        if (z) {
            bottomSheetDialog.cancel();
            // Index 0 selects the first tab.
            mainActivity.selectTab(0);
        }
    }
}
