/*
 * Dismiss handler that sets the shared element type to NONE, clears the EditActivity selection and
 * hides either selection border that is visible. Unlike the cancel handlers, it leaves
 * AppConstants.selectedIndex as it is.
 */
package app.editing.listeners;

import android.content.DialogInterface;
import android.view.View;

import com.talrivo.editing.EditActivity;
import com.talrivo.pojos.ElementType;

import databinding.EditActivityBinding;
import app.asset.AppConstants;

public final class ResetSelectionOnDismissListener
implements DialogInterface.OnDismissListener {
    public final EditActivity activity;

    public ResetSelectionOnDismissListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        EditActivity editActivity = this.activity;
        // Only the element type is reset here, so code reading selectedIndex after a dismiss still
        // sees the last index.
        AppConstants.setSelectedElementType(ElementType.NONE);
        editActivity.clearSelection();
        EditActivityBinding editActivityBinding = editActivity.binding;
        View selectedViewBorder = editActivityBinding.selectedViewBorderUI;
        // 0 is View.VISIBLE and 8 is View.GONE, so only a shown border is hidden.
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
