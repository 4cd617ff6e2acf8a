/*
 * Accepts media scanner completion callbacks and ignores both the path and the URI.
 */
package app.editing.listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class NoOpScanCompletedListener
implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // intentionally blank
    }
}
