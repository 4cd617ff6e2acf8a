/*
 * When the dialog is dismissed it turns off isDownloadAllowed on the fragment, cancels the archive
 * downloader and calls dismissDialogWithActivity.
 */
package app.base;

import android.content.DialogInterface;

import app.download.ArchiveDownloader;

/**
 * Stops a running download when the progress dialog is dismissed.
 */
 public final class ResetOnDismissListener implements DialogInterface.OnDismissListener {
    public final ResourceDownloadFragment fragment;

    public ResetOnDismissListener(ResourceDownloadFragment resourceDownloadFragment) {
        this.fragment = resourceDownloadFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ResourceDownloadFragment resourceDownloadFragment = this.fragment;
        int zeroValue = ResourceDownloadFragment.ZERO_VALUE;
        // If either the downloader or the dialog field is null, the dismissal changes nothing. The
        // content downloader is not touched either way.
        if (resourceDownloadFragment.downloadListener != null && resourceDownloadFragment.progressDialog != null) {
            resourceDownloadFragment.isDownloadAllowed = false;
            ArchiveDownloader archiveDownloader = resourceDownloadFragment.downloadListener;
            archiveDownloader.cancel();
            resourceDownloadFragment.dismissDialogWithActivity();
        }
    }
}
