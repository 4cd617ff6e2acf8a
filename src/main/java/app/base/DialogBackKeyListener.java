/*
 * On the back key it cancels whichever of the fragment's archive and content downloaders is
 * non-null, and dismisses the fragment's progress dialog after each. It consumes every key it
 * receives.
 */
package app.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import app.download.ArchiveDownloader;
import app.download.ContentDownloader;

/**
 * Cancels running downloads and closes the progress dialog on back; consumes every key.
 */
 public final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    public final ResourceDownloadFragment fragment;

    /**
     * Built from a BaseFragment (a list page) and held as its ResourceDownloadFragment base type.
     */
    public DialogBackKeyListener(BaseFragment resourceListFragment) {
        this.fragment = resourceListFragment;
    }

    /**
     * The true return keeps every key, back included, from reaching the dialog, so the dialog's
     * own cancel on back never fires through this path.
     */
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        ResourceDownloadFragment resourceDownloadFragment = this.fragment;
        int zeroValue = ResourceDownloadFragment.ZERO_VALUE;
        // 4 is KeyEvent.KEYCODE_BACK; other keys pass through with no action.
        if (keyCode == 4) {
            ArchiveDownloader archiveDownloader = resourceDownloadFragment.downloadListener;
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
        return true;
    }
}
