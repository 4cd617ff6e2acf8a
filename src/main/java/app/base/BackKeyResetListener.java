/*
 * On the back key it stops only the archive download, clears the fragment's isDownloadAllowed flag
 * and closes the dialog through dismissDialogWithActivity. The content downloader is not touched.
 */
package app.base;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.download.ArchiveDownloader;

/**
 * Stops a running download when back is pressed on the progress dialog; consumes every key.
 */
 public final class BackKeyResetListener implements DialogInterface.OnKeyListener {
    public final ResourceDownloadFragment fragment;

    public BackKeyResetListener(ResourceDownloadFragment resourceDownloadFragment) {
        this.fragment = resourceDownloadFragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        ResourceDownloadFragment resourceDownloadFragment = this.fragment;
        int zeroValue = ResourceDownloadFragment.ZERO_VALUE;
        // Needs both the downloader and the dialog to be non-null; otherwise nothing happens. The
        // key is still consumed by the true return.
        if (keyCode == 4 && resourceDownloadFragment.downloadListener != null && resourceDownloadFragment.progressDialog != null) {
            // The flag is cleared before the cancel call, so it is already false once cancel()
            // starts.
            resourceDownloadFragment.isDownloadAllowed = false;
            ArchiveDownloader archiveDownloader = resourceDownloadFragment.downloadListener;
            archiveDownloader.cancel();
            resourceDownloadFragment.dismissDialogWithActivity();
        }
        return true;
    }
}
