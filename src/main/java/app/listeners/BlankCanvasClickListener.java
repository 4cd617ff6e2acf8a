/*
 * Tap handler for the blank-canvas option in a bottom sheet on the main screen. After the 600 ms
 * tap guard it closes the sheet and opens a purchase screen. Which screen opens depends on whether
 * the application reports an active sale. The origin string "Blank Canvas_" is passed along under
 * AppConstants.FROM_WHERE_TO_PURCHASE so the purchase screen can tell where it was opened from.
 */
package app.listeners;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.MyApplication;
import com.talrivo.activities.MainActivity;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;

import app.asset.AppConstants;

import kotlin.jvm.internal.Intrinsics;

public final class BlankCanvasClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final MainActivity activity;

    public BlankCanvasClickListener(BottomSheetDialog bottomSheetDialog, MainActivity mainActivity) {
        this.dialog = bottomSheetDialog;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog bottomSheetDialog = this.dialog;
        MainActivity mainActivity = this.activity;
        int requestNone = MainActivity.REQUEST_NONE;
        Intrinsics.checkNotNullParameter(bottomSheetDialog, "$dialog1");
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        boolean clickAllowed = true;
        // AppConstants.serverTimeOffset holds the time of the last accepted tap for every listener
        // that shares it. A tap 400 ms after the previous one is dropped. A tap at 600 ms or later
        // is accepted and becomes the new reference.
        if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
            AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
        } else {
            clickAllowed = false;
        }
        if (clickAllowed) {
            // The sheet is cancelled before the purchase screen starts, so it does not stay open
            // behind it.
            bottomSheetDialog.cancel();
            MyApplication application = MyApplication.instance;
            // Opens the sale screen while a sale runs, the regular purchase screen otherwise
            if (MyApplication.AppAccessor.get().isSaleActive()) {
                Intent intent = new Intent(mainActivity.getActivity(), SaleActivity.class);
                intent.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Blank Canvas_");
                mainActivity.getActivity().startActivity(intent);
                return;
            }
            Intent intent2 = new Intent(mainActivity.getActivity(), PlusActivity.class);
            intent2.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Blank Canvas_");
            mainActivity.getActivity().startActivity(intent2);
        }
    }
}
