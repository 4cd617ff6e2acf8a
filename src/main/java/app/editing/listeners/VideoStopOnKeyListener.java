/*
 * Dialog key listener that treats the back key (keycode 4, KeyEvent.KEYCODE_BACK) as closing the
 * video preview. It stops the dialog's video, notifies the edit panel and dismisses the dialog.
 */
package app.editing.listeners;

import com.talrivo.R;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.talrivo.editing.EditActivity;
import com.talrivo.views.SimpleVideoView;

import editor.panel.PanelFragment;

public final class VideoStopOnKeyListener
implements DialogInterface.OnKeyListener {
    public final View view;
    public final EditActivity activity;

    public VideoStopOnKeyListener(View view, EditActivity editActivity) {
        this.view = view;
        this.activity = editActivity;
    }

    /**
     * Returns true only for the back key, so other key events reach their usual handlers.
     */
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        View dialogView = this.view;
        EditActivity editActivity = this.activity;
        // back key
        if (keyCode == 4) {
            // The finally block keeps the panel notification and the dismiss running even if
            // stopping the video throws.
            try {
                ((SimpleVideoView) dialogView.findViewById(R.id.simpleVideoView)).stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                PanelFragment panelFragment = editActivity.editPanel;
                panelFragment.onPreviewDismissed();
                dialog.dismiss();
            }
        }
        return keyCode == 4;
    }
}
