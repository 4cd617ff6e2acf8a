/*
 * Handles the share tap for one saved project. After the shared 600 ms debounce it cancels the
 * bottom sheet. It then starts a SharePreviewTask with the fragment, the sheet's container layout
 * and the project's preview image path.
 */
package app.base;

import com.talrivo.R;
import android.os.SystemClock;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.asset.AppConstants;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.fragments.SavedProjectsFragment;

/**
 * Share option in the bottom sheet of a saved project.
 */
 public final class ShareClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final SavedProjectsFragment fragment;
    /**
     * The sheet's root view, used to find the container; the view handed to onClick is ignored.
     */
    public final View view;
    public final int position;

    public ShareClickListener(int position, View view, BottomSheetDialog dialog, SavedProjectsFragment fragment) {
        this.dialog = dialog;
        this.fragment = fragment;
        this.view = view;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog bottomSheetDialog = this.dialog;
        SavedProjectsFragment savedProjectsFragment = this.fragment;
        View sheetView = this.view;
        int itemPosition = this.position;
        int defaultRequestCode = SavedProjectsFragment.defaultRequestCode;
        // Ignore clicks that come less than 600 ms after the previous one
        boolean clickAllowed = true;
        // The last-tap time is a static shared with the other sheet listeners, so a tap less than
        // 600 ms after any allowed one is dropped.
        if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
            AppConstants.serverTimeOffset = (long) SystemClock.elapsedRealtime();
        } else {
            clickAllowed = false;
        }
        if (clickAllowed) {
            bottomSheetDialog.cancel();
            ConstraintLayout constraintLayout = (ConstraintLayout) sheetView.findViewById(R.id.cl_container);
            // Read at tap time, so itemPosition must still be valid in getProjectFiles().
            String previewPath = savedProjectsFragment.getProjectFiles().get(itemPosition).getImagePath();
            new ResourceDownloadFragment.SharePreviewTask(savedProjectsFragment, constraintLayout, previewPath).execute(new Void[0]);
        }
    }
}
