/*
 * Button handler in a main-screen dialog that opens the sale screen and then dismisses the dialog.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

import com.talrivo.activities.MainActivity;
import com.talrivo.activities.SaleActivity;

public final class SaleDialogClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final AlertDialog dialog;

    public SaleDialogClickListener(MainActivity mainActivity, AlertDialog alertDialog) {
        this.activity = mainActivity;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        AlertDialog alertDialog = this.dialog;
        int requestNone = MainActivity.REQUEST_NONE;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
        // The Intent is built with the application context, but startActivity is called on the
        // activity itself, so no new-task flag is needed. The dialog is dismissed only after the
        // start call.
        mainActivity.startActivity(new Intent(mainActivity.getApplicationContext(), SaleActivity.class));
        alertDialog.dismiss();
    }
}
