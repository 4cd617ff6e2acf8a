/*
 * Handles the edit tap for one saved project. After a 600 ms debounce it closes the bottom sheet
 * and opens the editor on the project at the given position. It opens a purchase screen instead
 * when setup is not done, the fragment's selected frame is a blank canvas and the blank-canvas
 * save count exceeds one. The editor intent carries the project file's parent directory, a
 * from-projects flag and the preview image path.
 */
package app.base;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import app.asset.AppConstants;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.MyApplication;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.editing.EditActivity;
import com.talrivo.fragments.SavedProjectsFragment;
import com.talrivo.pojos.FrameItem;

/**
 * Edit option in the bottom sheet of a saved project; blank canvases may require a purchase.
 */
 public final class EditSheetClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final SavedProjectsFragment fragment;
    /**
     * Index into getProjectFiles(). It is read when the click happens, so the list must still hold
     * that index then.
     */
    public final int position;

    public EditSheetClickListener(int position, BottomSheetDialog dialog, SavedProjectsFragment fragment) {
        this.dialog = dialog;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog bottomSheetDialog = this.dialog;
        SavedProjectsFragment savedProjectsFragment = this.fragment;
        int itemPosition = this.position;
        int defaultRequestCode = SavedProjectsFragment.defaultRequestCode;
        // Ignore clicks that come less than 600 ms after the previous one
        boolean clickAllowed = true;
        // AppConstants.serverTimeOffset is a static timestamp that the other sheet listeners also
        // use, so one allowed tap blocks all of them for 600 ms. For example, a last tap at 10000
        // and now 10450 gives 450, so the tap is dropped and the timestamp stays. Now 10700 gives
        // 700, so the tap passes and 10700 is stored.
        if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
            AppConstants.serverTimeOffset = (long) SystemClock.elapsedRealtime();
        } else {
            clickAllowed = false;
        }
        if (clickAllowed) {
            bottomSheetDialog.cancel();
            MyApplication myApplication = MyApplication.instance;
            // With setup done, the blank-canvas limit is skipped and the editor opens at once.
            if (MyApplication.InstanceProvider.getInstance2().isSetupDone()) {
                savedProjectsFragment.startActivity(new Intent(savedProjectsFragment.parentActivity, EditActivity.class).putExtra("JSON_FILE", savedProjectsFragment.getProjectFiles().get(itemPosition).file.getParentFile().getAbsolutePath()).putExtra("KEY_FROM_PROJECTS", true).putExtra("previewPath", savedProjectsFragment.getProjectFiles().get(itemPosition).getImagePath()));
                return;
            }
            FrameItem frameItem = savedProjectsFragment.selectedFrame;
            // The check uses the selectedFrame held by the fragment, not the project at
            // itemPosition.
            if (frameItem.isBlankCanvas() == 1) {
                // Only a stored count above one sends the user to buy: a count of 2 opens a
                // purchase screen, while 1 still opens the editor.
                if (savedProjectsFragment.getPreferenceStore().getInt("BLANK_CANVAS_SAVE_COUNT") > 1) {
                    // Both purchase screens get the same source tag, "Blank Canvas_", under
                    // FROM_WHERE_TO_PURCHASE.
                    if (MyApplication.InstanceProvider.getInstance2().isSaleActive()) {
                        Intent intent = new Intent(savedProjectsFragment.parentActivity, SaleActivity.class);
                        intent.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Blank Canvas_");
                        savedProjectsFragment.startActivity(intent);
                        return;
                    }
                    Intent intent2 = new Intent(savedProjectsFragment.parentActivity, PlusActivity.class);
                    intent2.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Blank Canvas_");
                    savedProjectsFragment.startActivity(intent2);
                    return;
                }
                savedProjectsFragment.startActivity(new Intent(savedProjectsFragment.parentActivity, EditActivity.class).putExtra("JSON_FILE", savedProjectsFragment.getProjectFiles().get(itemPosition).file.getParentFile().getAbsolutePath()).putExtra("KEY_FROM_PROJECTS", true).putExtra("previewPath", savedProjectsFragment.getProjectFiles().get(itemPosition).getImagePath()));
                return;
            }
            savedProjectsFragment.startActivity(new Intent(savedProjectsFragment.parentActivity, EditActivity.class).putExtra("JSON_FILE", savedProjectsFragment.getProjectFiles().get(itemPosition).file.getParentFile().getAbsolutePath()).putExtra("KEY_FROM_PROJECTS", true).putExtra("previewPath", savedProjectsFragment.getProjectFiles().get(itemPosition).getImagePath()));
        }
    }
}
