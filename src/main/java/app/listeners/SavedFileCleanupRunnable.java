/*
 * Completion step that runs after a MoveFilesTask, using the task's source path and the settings
 * screen's dialog. It must run only once the files are out of that folder, because it removes the
 * folder they came from.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import com.talrivo.activities.SettingsActivity;
import com.talrivo.activities.SettingsActivity.MoveFilesTask;

import java.io.File;

public final class SavedFileCleanupRunnable implements Runnable {
    public final MoveFilesTask holder;
    public final SettingsActivity activity;

    public SavedFileCleanupRunnable(MoveFilesTask moveFilesTask, SettingsActivity settingsActivity) {
        this.holder = moveFilesTask;
        this.activity = settingsActivity;
    }

    // Removes the old folder, closes the progress dialog and tells listeners the saved files changed
    @Override
    public final void run() {
        MoveFilesTask moveFilesTask = this.holder;
        SettingsActivity settingsActivity = this.activity;
        Intrinsics.checkNotNullParameter(moveFilesTask, "this$0");
        Intrinsics.checkNotNullParameter(settingsActivity, "this$1");
        File file = new File(moveFilesTask.getSourcePath());
        if (file.exists() && file.isDirectory()) {
            // File.delete removes a directory only when it is empty. Any file left behind keeps
            // the folder, and the false result is ignored.
            file.delete();
        }
        try {
            Dialog dialog = settingsActivity.dialog;
            // The isShowing check skips a dialog that is already closed. Any exception from
            // dismissing is only logged, so the broadcast below still runs.
            if (dialog != null && dialog.isShowing()) {
                Dialog dialog2 = settingsActivity.dialog;
                Intrinsics.checkNotNull(dialog2);
                dialog2.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        // The broadcast is sent whether or not the folder was removed.
        intent.setAction("ACTION_UPDATE_SAVED");
        settingsActivity.sendBroadcast(intent);
    }
}
