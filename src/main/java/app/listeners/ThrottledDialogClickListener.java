/*
 * On a click, passes the shared 600 ms throttle in AppConstants.serverTimeOffset, then cancels the
 * bottom sheet and opens a 1:1 blank canvas through MainActivity. A click within 600 ms of any
 * accepted throttled click does nothing.
 */
package app.listeners;

import android.os.SystemClock;
import android.view.View;

import app.asset.AppConstants;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.activities.MainActivity;

public final class ThrottledDialogClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final MainActivity activity;

    public ThrottledDialogClickListener(BottomSheetDialog template, MainActivity mainActivity){
        this.dialog = template;
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        boolean z;
        BottomSheetDialog bottomSheetDialog = this.dialog;
        MainActivity mainActivity = (MainActivity) this.activity;
        Intrinsics.checkNotNullParameter(bottomSheetDialog, "$dialog");
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // For example, with a stamp of 20,000 ms, a click at 20,300 gives 300 and is ignored,
        // while a click at 20,700 gives 700, is accepted and moves the stamp to 20,700.
        if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600L) {
            AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
            z = true;
        } else {
            z = false;
        }
        if (z) {
            // The sheet is cancelled before the canvas opens, so it is already closed when the
            // canvas opens.
            bottomSheetDialog.cancel();
            MainActivity.openBlank1x1Canvas(mainActivity);
        }
    }
}
