/*
 * When the dialog is dismissed, stops the preview video found in its view, tells the edit panel
 * the preview closed, and calls dismiss on the dialog it received.
 */
package app.editing.listeners;

import com.talrivo.R;
import android.content.DialogInterface;
import android.view.View;

import com.talrivo.editing.EditActivity;
import com.talrivo.views.SimpleVideoView;

import editor.panel.PanelFragment;

public final class VideoStopOnDismissListener
implements DialogInterface.OnDismissListener {
    public final View view;
    public final EditActivity activity;

    public VideoStopOnDismissListener(View view, EditActivity editActivity) {
        this.view = view;
        this.activity = editActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        View dialogView = this.view;
        EditActivity editActivity = this.activity;
        // Any exception from findViewById or stop is printed and swallowed. The finally block runs
        // the panel notification in every case and calls dismiss only for a non-null dialog.
        try {
            ((SimpleVideoView) dialogView.findViewById(R.id.simpleVideoView)).stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PanelFragment panelFragment = editActivity.editPanel;
            panelFragment.onPreviewDismissed();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
