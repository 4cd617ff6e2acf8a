package app.asset

import android.media.MediaScannerConnection
import android.net.Uri

/** The media scanner's callback for a saved file; nothing waits on the result. */
class ScanListener : MediaScannerConnection.OnScanCompletedListener {

    override fun onScanCompleted(path: String?, uri: Uri?) {
    }
}
