package app.base;

import android.app.Dialog;
import android.content.DialogInterface;

import app.download.ArchiveDownloader;
import app.download.ContentDownloader;

/**
 * Cancels running downloads and closes the progress dialog when it is dismissed.
 */
 public final class DialogDismissResetListener implements DialogInterface.OnDismissListener {
    public final ResourceDownloadFragment fragment;

    public DialogDismissResetListener(BaseFragment resourceListFragment) {
        // Built from a BaseFragment (a list page) and held as its ResourceDownloadFragment base type.
        this.fragment = resourceListFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ResourceDownloadFragment resourceDownloadFragment = this.fragment;
        int zeroValue = ResourceDownloadFragment.ZERO_VALUE;
        ArchiveDownloader archiveDownloader = resourceDownloadFragment.downloadListener;
        // Calling dismiss here does not recurse, as the dialog is already closed.
        if (archiveDownloader != null) {
            archiveDownloader.cancel();
            Dialog dialog = resourceDownloadFragment.progressDialog;
            dialog.dismiss();
        }
        ContentDownloader contentDownloader = resourceDownloadFragment.apiClient;
        if (contentDownloader != null) {
            contentDownloader.cancel();
            Dialog dialog2 = resourceDownloadFragment.progressDialog;
            dialog2.dismiss();
        }
    }
}
