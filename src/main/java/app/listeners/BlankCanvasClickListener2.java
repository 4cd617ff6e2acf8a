/*
 * Handles two bottom-sheet buttons that share a dialog and an owner. Action 0 opens the editor on
 * a blank 2048 by 1152 canvas from MainActivity; any other action deletes the selected saved
 * projects of a SavedProjectsFragment. Both paths pass the shared 600 ms throttle in
 * AppConstants.serverTimeOffset and cancel the sheet before acting.
 */
package app.listeners;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import app.asset.AppConstants;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.activities.MainActivity;
import com.talrivo.editing.EditActivity;
import com.talrivo.fragments.SavedProjectsFragment;
import com.talrivo.pojos.Data;

public final class BlankCanvasClickListener2 implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final Object owner; // can either be MainActivity or SavedProjectsFragment
    /**
     * 0 selects the MainActivity branch; every other value selects the SavedProjectsFragment
     * branch, so the owner must match.
     */
    public final int action;

    public BlankCanvasClickListener2(BottomSheetDialog dialog, Object object, int k){
        this.action = k;
        this.dialog = dialog;
        this.owner = object;
    }

    @Override
    public void onClick(View v) {
        switch (this.action){
            case 0:
                BottomSheetDialog bottomSheetDialog = this.dialog;
                MainActivity mainActivity = (MainActivity) this.owner;
                Intrinsics.checkNotNullParameter(bottomSheetDialog, "$dialog");
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                boolean r0;
                // Throttle on the static timestamp: a click within 600 ms of the last accepted
                // click on any listener using this field is ignored, and the sheet stays open.
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600L) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
                    r0 = true;
                } else {
                    r0 = false;
                }
                if (r0) {
                    bottomSheetDialog.cancel();
                    // Stores the 16:9 creation flag before the editor is started.
                    mainActivity.getStoreUserData().putBoolean(AppConstants.IS_16_9_CREATE, true);
                    Data data = new Data(-1);
                    data.setName("blank_16X9");
                    data.setId(310);
                    // The extras describe the blank canvas. 2048 by 1152 reduces to 16:9 (2048/128
                    // = 16, 1152/128 = 9), projectId is 310, and previewPath and GRAPHICS_ID are
                    // empty. The cast makes is_blank_canvas an int extra, so it must be read as an
                    // int, not a boolean.
                    mainActivity.startActivity(new Intent(mainActivity.getActivity(), EditActivity.class)
                            .putExtra("is_blank_canvas", (int) 1)
                            .putExtra("key_width", 2048)
                            .putExtra("key_height", 1152)
                            .putExtra("projectId", 310)
                            .putExtra("previewPath", "")
                            .putExtra("GRAPHICS_ID", ""));
                }
                break;

            default:
                BottomSheetDialog dialog = this.dialog;
                SavedProjectsFragment savedProjectsFragment = (SavedProjectsFragment) this.owner;

                Intrinsics.checkNotNullParameter(dialog, "$dialog1");
                Intrinsics.checkNotNullParameter(savedProjectsFragment, "this$0");
                boolean bl3;
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600L) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
                    bl3 = true;
                } else {
                    bl3 = false;
                }
                if (bl3) {
                    // The sheet is cancelled first, then deleteSelected runs on the fragment.
                    dialog.cancel();
                    savedProjectsFragment.deleteSelected();
                }
                break;
        }
    }
}
