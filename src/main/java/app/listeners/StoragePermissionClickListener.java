/*
 * Dialog button handler that closes the dialog and asks for the write-external-storage permission
 * on behalf of the feedback screen.
 */
package app.listeners;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

import com.talrivo.activities.FeedbackActivity;

import androidx.core.app.ActivityCompat;

public final class StoragePermissionClickListener implements DialogInterface.OnClickListener {
    public final FeedbackActivity activity;
    /**
     * Passed unchanged to requestPermissions, so the activity's permission-result callback can
     * tell this request apart from others.
     */
    public final int requestCode;

    public StoragePermissionClickListener(FeedbackActivity feedbackActivity, int i) {
        this.activity = feedbackActivity;
        this.requestCode = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FeedbackActivity feedbackActivity = this.activity;
        int requestCode = this.requestCode;
        int none = FeedbackActivity.NONE;
        Intrinsics.checkNotNullParameter(feedbackActivity, "this$0");
        // The dialog is cancelled first, so the system permission prompt does not appear on top of
        // it.
        dialogInterface.cancel();
        ActivityCompat.requestPermissions(feedbackActivity.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
    }
}
