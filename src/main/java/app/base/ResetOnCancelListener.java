/*
 * When the dialog is cancelled it clears the fragment's isDownloadAllowed flag, cancels the
 * archive downloader and closes the dialog through dismissDialogWithActivity.
 */
package app.base;

import android.content.DialogInterface;

import app.download.ArchiveDownloader;

/**
 * Stops a running download when the progress dialog is cancelled.
 */
 public final class ResetOnCancelListener implements DialogInterface.OnCancelListener {
    public final ResourceDownloadFragment fragment;

    public ResetOnCancelListener(ResourceDownloadFragment resourceDownloadFragment) {
        this.fragment = resourceDownloadFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        ResourceDownloadFragment resourceDownloadFragment = this.fragment;
        int zeroValue = ResourceDownloadFragment.ZERO_VALUE;
        // Runs only while both the downloader and the dialog are set. The content downloader is
        // never cancelled here.
        if (resourceDownloadFragment.downloadListener != null && resourceDownloadFragment.progressDialog != null) {
            resourceDownloadFragment.isDownloadAllowed = false;
            ArchiveDownloader archiveDownloader = resourceDownloadFragment.downloadListener;
            archiveDownloader.cancel();
            resourceDownloadFragment.dismissDialogWithActivity();
        }
    }
}
