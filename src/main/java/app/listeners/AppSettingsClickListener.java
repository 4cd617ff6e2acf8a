/*
 * Dialog button handler that sends the user to the system app-details settings page for this app's
 * own package. Which button was pressed is ignored.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import com.talrivo.activities.SettingsActivity;

public final class AppSettingsClickListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    public AppSettingsClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    // Opens the system details screen of this app
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsActivity settingsActivity = this.activity;
        int noValue = SettingsActivity.NO_VALUE;
        Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        // The "package" scheme URI, built from the running package name, targets this app's
        // details page. FLAG_ACTIVITY_NEW_TASK starts that page in a task of its own.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", settingsActivity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsActivity.startActivity(intent);
    }
}
