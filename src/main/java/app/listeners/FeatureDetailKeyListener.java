/*
 * Key listener that ties the loading dialog on a feature screen to its download, so keys cannot
 * close the dialog while the download is left running.
 */
package app.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import app.download.ArchiveDownloader;

import kotlin.jvm.internal.Intrinsics;

import com.talrivo.activities.FeatureDetailActivity;

public final class FeatureDetailKeyListener implements DialogInterface.OnKeyListener {
    public final FeatureDetailActivity activity;

    public FeatureDetailKeyListener(FeatureDetailActivity featureDetailActivity) {
        this.activity = featureDetailActivity;
    }

    // The back key cancels a running download and closes its dialog; every key is consumed.
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        FeatureDetailActivity featureDetailActivity = this.activity;
        int noValue = FeatureDetailActivity.NO_VALUE;
        Intrinsics.checkNotNullParameter(featureDetailActivity, "this$0");
        // Key code 4 is KEYCODE_BACK. When no downloader is present, back does nothing and the
        // dialog stays open.
        if (i == 4) {
            ArchiveDownloader imageDownloadHelper = featureDetailActivity.getFontListener();
            if (imageDownloadHelper != null) {
                imageDownloadHelper.cancel();
                Dialog dialog = featureDetailActivity.loadingDialog3;
                // The dialog is dismissed only after the cancel. loadingDialog3 must be set
                // whenever a downloader exists, or this null check throws.
                Intrinsics.checkNotNull(dialog);
                dialog.dismiss();
            }
        }
        // Returning true stops the dialog's default key handling, including the back key's usual
        // dismissal.
        return true;
    }
}
