/*
 * Handles the go-premium button of the reminder-limit bottom sheet that ActivityClickListener
 * builds. After the shared 600 ms debounce, it cancels the sheet and opens the sale screen while a
 * sale is active, or the plus screen otherwise. Both launches tag the purchase source as
 * "Reminder_" under AppConstants.PURCHASE_SOURCE_KEY.
 */
package app.listeners;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.MyApplication;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.activities.SaveTemplateActivity;

import app.asset.AppConstants;

public final class ReminderSaleClickListener implements View.OnClickListener {
    /**
     * The sheet that contains this button; it is cancelled before the purchase screen starts.
     */
    public final BottomSheetDialog dialog;
    public final SaveTemplateActivity activity;

    public ReminderSaleClickListener(BottomSheetDialog dialog, SaveTemplateActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog dialog1 = dialog;
        SaveTemplateActivity activity = this.activity;
        int flag = SaveTemplateActivity.EMPTY_FLAG;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog1, "$dialog1");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        // Ignore repeated taps within 600 ms.
        boolean isItOkToDoThis;
        // Rejected taps leave the sheet and the stamp unchanged, so a second quick tap neither
        // closes the sheet nor opens another screen.
        if (SystemClock.elapsedRealtime() - AppConstants.lastClickTime >= 600L) {
            AppConstants.lastClickTime = SystemClock.elapsedRealtime();
            isItOkToDoThis = true;
        } else {
            isItOkToDoThis = false;
        }
        if (isItOkToDoThis) {
            dialog1.cancel();
            MyApplication application = MyApplication.instance;
            // isSaleActive is read at tap time, so the chosen screen follows the sale state at
            // that moment.
            boolean saleActive = MyApplication.Accessor.getInstance2().isSaleActive();
            if (saleActive) {
                androidx.appcompat.app.AppCompatActivity context = activity.getActivity();
                Intent intent = new Intent(context, SaleActivity.class);
                intent.putExtra(AppConstants.PURCHASE_SOURCE_KEY, "Reminder_");
                androidx.appcompat.app.AppCompatActivity launcher = activity.getActivity();
                // Started from the activity that getActivity() returns on the held
                // SaveTemplateActivity.
                launcher.startActivity(intent);
            } else {
                androidx.appcompat.app.AppCompatActivity context = activity.getActivity();
                Intent intent = new Intent(context, PlusActivity.class);
                intent.putExtra(AppConstants.PURCHASE_SOURCE_KEY, "Reminder_");
                androidx.appcompat.app.AppCompatActivity launcher = activity.getActivity();
                launcher.startActivity(intent);
            }
        }
    }
}
