/*
 * Sets the global AppConstants.selectedIndex to -1 when run.
 */
package app.editing.listeners;

import app.asset.AppConstants;
import com.talrivo.editing.EditActivity;

public final class ResetSelectionRunnable implements Runnable {
    @Override
    public final void run() {
        int i = EditActivity.MAX_LAYERS;
        AppConstants.selectedIndex = -1;
    }
}
