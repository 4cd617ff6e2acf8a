/*
 * When the dialog it is attached to is cancelled, drops the editor's current selection: it resets
 * the shared selection index and element type in AppConstants, has the EditActivity clear its own
 * selection, then hides whichever of the two selection border views is still showing.
 */
package app.editing.listeners;

import android.content.DialogInterface;
import android.view.View;

import com.talrivo.editing.EditActivity;
import com.talrivo.pojos.ElementType;

import databinding.EditActivityBinding;
import app.asset.AppConstants;

public final class ClearSelectionOnCancelListener
implements DialogInterface.OnCancelListener {
    public final EditActivity activity;

    public ClearSelectionOnCancelListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        EditActivity editActivity = this.activity;
        // AppConstants is static, so every screen that reads it sees -1 from here on; it is
        // written before clearSelection runs.
        AppConstants.selectedIndex = -1;
        AppConstants.setSelectedElementType(ElementType.NONE);
        editActivity.clearSelection();
        EditActivityBinding editActivityBinding = editActivity.binding;
        View selectedViewBorder = editActivityBinding.selectedViewBorderUI;
        // 0 is View.VISIBLE and 8 is View.GONE, so only a visible border is hidden, and one that
        // is INVISIBLE (4) is left as it is.
        if (selectedViewBorder.getVisibility() == 0) {
            EditActivityBinding editActivityBinding2 = editActivity.binding;
            editActivityBinding2.selectedViewBorderUI.setVisibility(8);
        }
        EditActivityBinding editActivityBinding3 = editActivity.binding;
        View selectedBgBorder = editActivityBinding3.selectedBgBorderUI;
        if (selectedBgBorder.getVisibility() == 0) {
            EditActivityBinding editActivityBinding4 = editActivity.binding;
            editActivityBinding4.selectedBgBorderUI.setVisibility(8);
        }
    }
}
