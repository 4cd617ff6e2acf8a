/*
 * Click handler that calls toggleElementPanel on EditActivity with an empty string and the flags
 * false and true. No debounce is applied, so every click reaches that call.
 */
package app.editing.listeners;

import android.view.View;

import com.talrivo.editing.EditActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ShowTextDialogClickListener implements View.OnClickListener {
    public final EditActivity activity;

    @Override
    public final void onClick(View view) {
        EditActivity activity = this.activity;
        int i = EditActivity.MAX_LAYERS;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.toggleElementPanel("", false, true);
    }

    public ShowTextDialogClickListener(EditActivity editActivity) {
        activity = editActivity;
    }
}
