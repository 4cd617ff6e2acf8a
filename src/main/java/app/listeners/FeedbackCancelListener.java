/*
 * Dialog button handler that cancels the dialog it was clicked in, whatever the button index.
 */
package app.listeners;

import android.content.DialogInterface;

public final class FeedbackCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
    }
}
