/*
 * After the shared 600 ms debounce it cancels the bottom sheet. It then asks the fragment to
 * delete either the one project at the stored position or every selected one.
 */
package app.base;

import android.os.SystemClock;
import android.view.View;

import app.asset.AppConstants;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.fragments.SavedProjectsFragment;

/**
 * Delete option of the projects bottom sheet; a value of -1 deletes all selected projects.
 */
 public final class ItemSheetClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final SavedProjectsFragment fragment;
    /**
     * Either a list position or -1; any other negative value is passed to deleteItem unchanged.
     */
    public final int value;

    public ItemSheetClickListener(int value, BottomSheetDialog dialog, SavedProjectsFragment fragment) {
        this.dialog = dialog;
        this.value = value;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog bottomSheetDialog = this.dialog;
        int itemPosition = this.value;
        SavedProjectsFragment savedProjectsFragment = this.fragment;
        int defaultRequestCode = SavedProjectsFragment.defaultRequestCode;
        // Ignore clicks that come less than 600 ms after the previous one
        boolean clickAllowed = true;
        // The timestamp is a static shared with the other sheet listeners, so a tap on any of them
        // within 600 ms makes this one a no-op.
        if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
            AppConstants.serverTimeOffset = (long) SystemClock.elapsedRealtime();
        } else {
            clickAllowed = false;
        }
        if (clickAllowed) {
            // The sheet is cancelled before the delete call, and only for allowed taps.
            bottomSheetDialog.cancel();
            if (itemPosition == -1) {
                savedProjectsFragment.deleteSelected();
            } else {
                savedProjectsFragment.deleteItem(itemPosition);
            }
        }
    }
}
