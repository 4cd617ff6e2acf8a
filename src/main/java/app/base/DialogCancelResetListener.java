package app.base;

import android.app.Dialog;
import android.content.DialogInterface;

import app.download.ArchiveDownloader;
import app.download.ContentDownloader;

/**
 * Cancels running downloads and closes the progress dialog when it is cancelled.
 */
 public final class DialogCancelResetListener implements DialogInterface.OnCancelListener {
    public final ResourceDownloadFragment fragment;

    public DialogCancelResetListener(BaseFragment resourceListFragment) {
        // Built from a BaseFragment (a list page) and held as its ResourceDownloadFragment base type.
        this.fragment = resourceListFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        ResourceDownloadFragment resourceDownloadFragment = this.fragment;
        int zeroValue = ResourceDownloadFragment.ZERO_VALUE;
        ArchiveDownloader archiveDownloader = resourceDownloadFragment.downloadListener;
        if (archiveDownloader != null) {
            archiveDownloader.cancel();
            Dialog dialog = resourceDownloadFragment.progressDialog;
            dialog.dismiss();
        }
        ContentDownloader contentDownloader = resourceDownloadFragment.apiClient;
        // When both are set the dialog is dismissed twice; the second call has no effect.
        if (contentDownloader != null) {
            contentDownloader.cancel();
            Dialog dialog2 = resourceDownloadFragment.progressDialog;
            dialog2.dismiss();
        }
    }
}
