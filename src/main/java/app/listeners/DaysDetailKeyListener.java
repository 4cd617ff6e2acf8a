/*
 * Key handler for a DaysDetailActivity dialog that consumes every key event, so back never reaches
 * the dialog's default close behaviour. On back, a running download from getFontListener is
 * cancelled and the activity's loading dialog is closed. With no download, back does nothing.
 */
package app.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.talrivo.activities.DaysDetailActivity;

import app.download.ArchiveDownloader;

public final class DaysDetailKeyListener implements DialogInterface.OnKeyListener {
    public final DaysDetailActivity activity;

    public DaysDetailKeyListener(DaysDetailActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        DaysDetailActivity activity = this.activity;
        int flag = DaysDetailActivity.NO_VALUE;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        // 4 is the back key.
        if (keyCode == 4) {
            ArchiveDownloader archiveDownloader = activity.getFontListener();
            // Whenever a downloader exists, loadingDialog2 must be set, because the checkNotNull
            // below throws otherwise.
            if (archiveDownloader != null) {
                archiveDownloader.cancel();
                Dialog loadingDialog = activity.loadingDialog2;
                kotlin.jvm.internal.Intrinsics.checkNotNull(loadingDialog);
                loadingDialog.dismiss();
            }
            return true;
        }
        return true;
    }
}
