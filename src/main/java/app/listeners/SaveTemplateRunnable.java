/*
 * Runnable whose run only reads SaveTemplateActivity.EMPTY_FLAG into a local variable.
 */
package app.listeners;

import com.talrivo.activities.SaveTemplateActivity;

public final class SaveTemplateRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        int flag = SaveTemplateActivity.EMPTY_FLAG;
    }
}
