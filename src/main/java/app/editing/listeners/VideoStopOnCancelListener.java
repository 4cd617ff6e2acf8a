/*
 * On dialog cancel, stops the preview video found in the dialog's view, tells the edit panel the
 * preview closed, and dismisses the dialog.
 */
package app.editing.listeners;

import com.talrivo.R;
import android.content.DialogInterface;
import android.view.View;

import com.talrivo.editing.EditActivity;
import com.talrivo.views.SimpleVideoView;

import editor.panel.PanelFragment;

public final class VideoStopOnCancelListener
implements DialogInterface.OnCancelListener {
    public final View view;
    public final EditActivity activity;

    public VideoStopOnCancelListener(View view, EditActivity editActivity) {
        this.view = view;
        this.activity = editActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        View dialogView = this.view;
        EditActivity editActivity = this.activity;
        // A failure to find or stop the video is only printed. The finally block still notifies
        // the panel and dismisses the dialog, and it skips the dismiss when the dialog argument is
        // null.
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
