/*
 * Runs when the snackbar's action is tapped: it broadcasts three app actions, dismisses the
 * snackbar, and clears ImageFileLocator's folder and file list. It then restarts to the splash
 * screen in edit mode, or finishes otherwise.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.asset.ImageFileLocator;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.talrivo.activities.SaveTemplateActivity;

public final class SnackbarActionListener implements View.OnClickListener {
    public final SaveTemplateActivity activity;
    public final Snackbar snackbar;

    public SnackbarActionListener(SaveTemplateActivity activity, Snackbar snackbar) {
        this.activity = activity;
        this.snackbar = snackbar;
    }

    @Override
    public final void onClick(View view) {
        SaveTemplateActivity activity = this.activity;
        BaseTransientBottomBar snackbar = this.snackbar;
        int emptyFlag = SaveTemplateActivity.EMPTY_FLAG;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(snackbar, "$snackbar");
        Intent intent = new Intent();
        intent.setAction("ACTION_CLEAR_BACKSTACK_WORKSPACE");
        // Each broadcast is sent before the action is changed, so the first two go out with their
        // own actions.
        activity.sendBroadcast(intent);
        intent.setAction("ACTION_CLEAR_DETAIL_MONTHS");
        activity.sendBroadcast(intent);
        intent = new Intent();
        intent.setAction("ACTION_OPEN_REMINDER");
        activity.sendBroadcast(intent);
        snackbar.dismiss();
        // A failure while clearing the locator's state is printed and does not stop the restart or
        // finish below.
        try {
            ImageFileLocator.folder = "";
            ImageFileLocator.fileNames.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activity.editMode) {
            activity.restartToSplash(true);
        } else {
            activity.finish();
        }
    }
}
