/*
 * On click, closes a video preview dialog and opens an upgrade screen. It stops the dialog's
 * video, tells the edit panel the preview is gone and dismisses the dialog. Then, unless the click
 * is throttled, it starts SaleActivity while a sale is active and PlusActivity otherwise.
 */
package app.editing.listeners;

import com.talrivo.R;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.talrivo.MyApplication;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.editing.EditActivity;
import com.talrivo.views.SimpleVideoView;

import editor.panel.PanelFragment;
import app.asset.AppConstants;

public final class PlusUpgradeClickListener
implements View.OnClickListener {
    public final View view;
    public final EditActivity activity;
    public final androidx.appcompat.app.AlertDialog alertDialog;

    public PlusUpgradeClickListener(View view, EditActivity editActivity, androidx.appcompat.app.AlertDialog alertDialog) {
        this.view = view;
        this.activity = editActivity;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        View dialogView = this.view;
        EditActivity editActivity = this.activity;
        androidx.appcompat.app.AppCompatDialog dialog = this.alertDialog;
        // The outer try prints any exception from the throttle check or from startActivity, so
        // onClick itself does not throw.
        try {
            try {
                ((SimpleVideoView) dialogView.findViewById(R.id.simpleVideoView)).stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block notifies the panel and dismisses the dialog even when
                // findViewById returns null or the view is not a SimpleVideoView.
                PanelFragment panelFragment = editActivity.editPanel;
                panelFragment.onPreviewDismissed();
                dialog.dismiss();
            }
            // ignore clicks that follow the previous one within 600 ms
            boolean canClick;
            // lastClickTime is shared through AppConstants with other handlers such as
            // TextEditBackClickListener. For example, after an accepted click at 500 ms, a click
            // at 1000 ms is ignored because 500 < 600, and it does not move the timestamp.
            if (SystemClock.elapsedRealtime() - AppConstants.lastClickTime >= 600L) {
                AppConstants.lastClickTime = SystemClock.elapsedRealtime();
                canClick = true;
            } else {
                canClick = false;
            }
            if (canClick) {
                // The return skips the PlusActivity launch, so exactly one screen is started per
                // accepted click.
                if (MyApplication.Companion.getInstance().isSaleActive()) {
                    editActivity.startActivity(new Intent(editActivity.getActivityContext(), SaleActivity.class));
                    return;
                }
                editActivity.startActivity(new Intent(editActivity.getActivityContext(), PlusActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
