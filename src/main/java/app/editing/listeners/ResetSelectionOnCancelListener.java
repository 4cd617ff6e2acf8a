/*
 * Cancel handler that clears the editor's selection. It sets the shared AppConstants index to -1
 * and the element type to NONE, asks EditActivity to clear its selection, and hides the view and
 * background selection borders if they are showing.
 */
package app.editing.listeners;

import android.content.DialogInterface;
import android.view.View;

import com.talrivo.editing.EditActivity;
import com.talrivo.pojos.ElementType;

import databinding.EditActivityBinding;
import app.asset.AppConstants;

public final class ResetSelectionOnCancelListener
implements DialogInterface.OnCancelListener {
    public final EditActivity activity;

    public ResetSelectionOnCancelListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        EditActivity editActivity = this.activity;
        // Static fields, so the reset is seen by any code that reads AppConstants afterwards, and
        // it comes before clearSelection is called.
        AppConstants.selectedIndex = -1;
        AppConstants.setSelectedElementType(ElementType.NONE);
        editActivity.clearSelection();
        EditActivityBinding editActivityBinding = editActivity.binding;
        View selectedViewBorder = editActivityBinding.selectedViewBorderUI;
        // Compares against View.VISIBLE (0) and sets View.GONE (8). A border that is already GONE
        // or INVISIBLE keeps its state.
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
