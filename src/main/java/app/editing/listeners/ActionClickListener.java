/*
 * Runs one of four click behaviours picked by the action code, casting the shared target to the
 * type that behaviour needs. Codes 0 and 1, and any code other than 0, 1 or 2, are debounced
 * through the static AppConstants.serverTimeOffset, which holds the elapsed-realtime stamp of the
 * last accepted click. The other click listeners in this package read the same field, so a click
 * accepted here also holds them off for 600 ms. Code 2 closes its dialog with no debounce.
 */
package app.editing.listeners;

import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.asset.AppConstants;
import app.base.DownloadedStickersFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.R;
import com.talrivo.editing.EditActivity;
import com.talrivo.fragments.FavouriteFragment;
import com.talrivo.fragments.SavedProjectsFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * The runtime type must match the action code: EditActivity for 0, DownloadedStickersFragment
     * for 1, AlertDialog for 2 and BottomSheetDialog for any other code. Otherwise the cast in
     * onClick throws ClassCastException.
     */
    public final Object target;
    public final int action;

    public ActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                EditActivity activity = (EditActivity) target;
                int i = EditActivity.MAX_LAYERS;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Ignore clicks that come within 600 ms of the previous one.
                boolean isSafe = false;
                // Only accepted clicks move the stamp, so rapid taps do not extend the window.
                // Example: the last accepted click was at 10,000 ms; a tap at 10,450 is dropped,
                // and a tap at 10,600 is accepted and becomes the new stamp.
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
                    isSafe = true;
                }
                if (isSafe)
                    activity.hideKeyboard();
            } break;

            case 1: {
                DownloadedStickersFragment fragment = (DownloadedStickersFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                boolean isSafe = false;
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
                    isSafe = true;
                }
                if (isSafe) {
                    // A missing or mistyped cached view throws here, and the exception is only
                    // printed. If hiding the search icon fails, the grid is not scrolled back to
                    // position 0.
                    try {
                        ((AppCompatImageView) fragment.findCachedViewById(R.id.stickers_search_image_view)).setVisibility(View.GONE);
                        ((RecyclerView) fragment.findCachedViewById(R.id.stickers_grid_view)).scrollToPosition(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } break;

            case 2: {
                AppCompatDialog alertDialog = (AlertDialog) target;
                int i = FavouriteFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
                alertDialog.dismiss();
            } break;

            default: {
                // Any action value other than 0, 1 or 2 reaches this branch. cancel() also
                // notifies the dialog's cancel listener, if one is set, before it closes.
                BottomSheetDialog dialog1 = (BottomSheetDialog) target;
                int i2 = SavedProjectsFragment.defaultRequestCode;
                Intrinsics.checkNotNullParameter(dialog1, "$dialog1");
                boolean isSafe = false;
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
                    isSafe = true;
                }
                if (isSafe)
                    dialog1.cancel();
            } break;
        }
    }
}
