/*
 * Bottom-sheet tap handler on the main screen. Once a tap passes the shared 600 ms tap guard, it
 * closes the sheet and opens a blank 4x5 canvas through MainActivity.openBlank4x5Canvas.
 */
package app.listeners;

import android.os.SystemClock;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.activities.MainActivity;

import app.asset.AppConstants;

import kotlin.jvm.internal.Intrinsics;

public final class BottomSheetCancelListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final MainActivity activity;

    public BottomSheetCancelListener(BottomSheetDialog bottomSheetDialog, MainActivity mainActivity) {
        this.dialog = bottomSheetDialog;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog bottomSheetDialog = this.dialog;
        MainActivity mainActivity = this.activity;
        int requestNone = MainActivity.REQUEST_NONE;
        Intrinsics.checkNotNullParameter(bottomSheetDialog, "$dialog");
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        boolean clickAllowed = true;
        // A tap within 600 ms of the last accepted tap in any listener using
        // AppConstants.serverTimeOffset is ignored and leaves the sheet open. An accepted tap
        // resets the reference time.
        if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
            AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
        } else {
            clickAllowed = false;
        }
        if (clickAllowed) {
            // The sheet is cancelled before the canvas opens, so it is already closed even if
            // opening the canvas throws.
            bottomSheetDialog.cancel();
            MainActivity.openBlank4x5Canvas(mainActivity);
        }
    }
}
