/*
 * Tap handler whose action code picks one of four actions. Code 0 dismisses an alert dialog. Code
 * 1 performs the reminder screen's back action, as that screen's toolbar navigation listener. Code
 * 2 shares the saved image to WhatsApp from the save screen. Any other code cancels a bottom
 * sheet. The stored target is cast to the type each branch expects. Codes other than 0 and 1 pass
 * through the 600 ms tap guard shared via AppConstants.serverTimeOffset, while codes 0 and 1 act
 * on every tap.
 */
package app.listeners;

import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.R;
import com.talrivo.activities.ContentActivity;
import com.talrivo.activities.ReminderTemplateActivity;
import com.talrivo.activities.SaveTemplateActivity;
import com.talrivo.fragments.SavedProjectsFragment;

import app.asset.AppConstants;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarActionClickListener implements View.OnClickListener {
    /**
     * Must match target's runtime type for the chosen branch, or the cast throws
     * ClassCastException.
     */
    public final int action;
    public final Object target;

    public ToolbarActionClickListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        boolean clickAllowed = true;
        if (i == 0) {
            AlertDialog alertDialog = (AlertDialog) this.target;
            int defaultId = ContentActivity.DEFAULT_ID;
            Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
            // Dismissing is not guarded by the tap timer.
            alertDialog.dismiss();
        } else if (i != 1) {
            if (i == 2) {
                SaveTemplateActivity saveTemplateActivity = (SaveTemplateActivity) this.target;
                int emptyFlag = SaveTemplateActivity.EMPTY_FLAG;
                Intrinsics.checkNotNullParameter(saveTemplateActivity, "this$0");
                // As in the other share handlers, a tap within 600 ms of the last accepted one is
                // dropped, and an accepted tap records the current time.
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
                } else {
                    clickAllowed = false;
                }
                if (clickAllowed) {
                    AppCompatImageView appCompatImageView = (AppCompatImageView) saveTemplateActivity.viewCached(R.id.imageViewWhatsApp);
                    Intrinsics.checkNotNullExpressionValue(appCompatImageView, "imageViewWhatsApp");
                    // Shares imagePath, the save screen's image, and passes the WhatsApp icon view
                    // along with it.
                    saveTemplateActivity.shareToWhatsApp(appCompatImageView, saveTemplateActivity.imagePath);
                }
            } else {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) this.target;
                int defaultRequestCode = SavedProjectsFragment.defaultRequestCode;
                Intrinsics.checkNotNullParameter(bottomSheetDialog, "$dialog");
                // Even closing the sheet is throttled. A second tap within 600 ms leaves the sheet
                // open and does not reset the timer.
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
                } else {
                    clickAllowed = false;
                }
                if (clickAllowed) {
                    bottomSheetDialog.cancel();
                }
            }
        } else {
            ReminderTemplateActivity reminderTemplateActivity = (ReminderTemplateActivity) this.target;
            int defaultFlag = ReminderTemplateActivity.DEFAULT_FLAG;
            Intrinsics.checkNotNullParameter(reminderTemplateActivity, "this$0");
            // onBackPressed gives the toolbar's navigation button the same effect as the system
            // back key.
            reminderTemplateActivity.onBackPressed();
        }
    }
}
