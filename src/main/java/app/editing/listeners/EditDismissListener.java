/*
 * Resets the editor's selection when a dialog of EditActivity closes. The global selected element
 * type goes back to NONE, the activity clears its selection, and the element and background
 * selection borders are each hidden if they are showing. The binding is read up to four times, and
 * each read throws UninitializedPropertyAccessException if the activity has not set it. The
 * listener must therefore only fire after the binding exists.
 */
package app.editing.listeners;

import android.content.DialogInterface;
import android.view.View;

import app.asset.AppConstants;
import databinding.EditActivityBinding;
import com.talrivo.editing.EditActivity;
import com.talrivo.pojos.ElementType;
import kotlin.jvm.internal.Intrinsics;

public final class EditDismissListener implements DialogInterface.OnDismissListener {
    public final EditActivity activity;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        EditActivity activity = this.activity;
        int i = EditActivity.MAX_LAYERS;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        boolean z = AppConstants.adsEnabled;
        // The global element type is reset before the activity clears its own selection.
        AppConstants.setSelectedElementType(ElementType.NONE);
        activity.clearSelection();
        EditActivityBinding binding = activity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        View view = binding.selectedViewBorderUI;
        Intrinsics.checkNotNullExpressionValue(view, "binding.selectedViewBorderUI");
        // 0 is View.VISIBLE and 8 is View.GONE. A border that is INVISIBLE or already GONE is left
        // untouched.
        if (view.getVisibility() == 0) {
            EditActivityBinding binding2 = activity.binding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            View view2 = binding2.selectedViewBorderUI;
            Intrinsics.checkNotNullExpressionValue(view2, "binding.selectedViewBorderUI");
            view2.setVisibility(8);
        }
        EditActivityBinding binding3 = activity.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        View view3 = binding3.selectedBgBorderUI;
        Intrinsics.checkNotNullExpressionValue(view3, "binding.selectedBgBorderUI");
        // This check is independent of the element border, so a single dismissal can hide both
        // borders.
        if (view3.getVisibility() == 0) {
            EditActivityBinding binding4 = activity.binding;
            if (binding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            View view4 = binding4.selectedBgBorderUI;
            Intrinsics.checkNotNullExpressionValue(view4, "binding.selectedBgBorderUI");
            view4.setVisibility(8);
        }
    }

    /**
     * Stores the activity that onDismiss resets; it must be non-null when the dialog closes.
     */
    public EditDismissListener(EditActivity editActivity) {
        activity = editActivity;
    }
}
