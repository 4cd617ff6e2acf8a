/*
 * Runs when the dialog is cancelled. It cancels the fragment's archive downloader and content
 * downloader if either is set, and dismisses the fragment's progress dialog after each.
 */
package app.base;

import android.app.Dialog;
import android.content.DialogInterface;

import app.download.ArchiveDownloader;
import app.download.ContentDownloader;

/**
 * Cancels running downloads and closes the progress dialog when it is cancelled.
 */
 public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final ResourceDownloadFragment fragment;

    public DialogCancelListener(ResourceDownloadFragment resourceDownloadFragment) {
        this.fragment = resourceDownloadFragment;
    }

    /**
     * Each downloader is checked on its own: with both set, both are cancelled; with neither set,
     * the callback does nothing.
     */
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        ResourceDownloadFragment resourceDownloadFragment = this.fragment;
        int zeroValue = ResourceDownloadFragment.ZERO_VALUE;
        ArchiveDownloader archiveDownloader = resourceDownloadFragment.downloadListener;
        if (archiveDownloader != null) {
            archiveDownloader.cancel();
            // The dialog dismissed is the one held in the fragment's progressDialog field, read at
            // call time, not the dialogInterface passed in.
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
