/*
 * Handles a back or close click: action 0 dismisses the stored AlertDialog, and any other action
 * calls onBackPressed on the stored StickersActivity. The target is held as Object and cast per
 * action.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import com.talrivo.activities.StickersActivity;

public final class BackClickListener implements View.OnClickListener {
    public final int action;

    public final Object target;

    public BackClickListener(int action, Object target){
        this.action= action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (this.action){
            case 0:
                AlertDialog alertDialog = (AlertDialog) this.target;
                Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
                alertDialog.dismiss();
                break;

            // Every action other than 0 lands here, so the target must then be a StickersActivity
            // or the cast throws.
            default:
                StickersActivity stickersActivity = (StickersActivity) this.target;
                Intrinsics.checkNotNullParameter(stickersActivity, "this$0");
                stickersActivity.onBackPressed();
                break;
        }
    }
}
