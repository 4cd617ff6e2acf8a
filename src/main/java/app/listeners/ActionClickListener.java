/*
 * Routes a view tap to one of four actions, chosen by the action code given at construction, and
 * casts the stored target to the type that action expects. Code 0 dismisses a dialog. Code 1 opens
 * a date picker on a reminder screen. Code 2 returns the trimmed edited text to whoever started a
 * text-edit screen. Any other code posts a deferred task to a favourites list. Only code 2 passes
 * through the 600 ms tap guard in AppConstants.serverTimeOffset, so it is throttled together with
 * every other listener that uses that field.
 */
package app.listeners;

import com.talrivo.R;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.asset.AppConstants;

import kotlin.jvm.internal.Intrinsics;

import databinding.TextEditBinding;

import com.talrivo.activities.FeatureDetailActivity;
import com.talrivo.activities.ReminderTemplateActivity;
import com.talrivo.editing.TextEditActivity;
import com.talrivo.fragments.FavouriteFragment;

import java.util.Calendar;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. The value must match the runtime type of target, or the cast
     * in that branch throws ClassCastException.
     */
    public final int action;
    public final Object target;

    public ActionClickListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        boolean clickAllowed = false;
        switch (i) {
            case 0:
                AlertDialog alertDialog = (AlertDialog) this.target;
                int noValue = FeatureDetailActivity.NO_VALUE;
                // Each branch null-checks its cast target first, so a listener built with a null
                // target fails here rather than deeper in the action.
                Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
                alertDialog.dismiss();
                return;
            case 1:
                ReminderTemplateActivity reminderTemplateActivity = (ReminderTemplateActivity) this.target;
                int defaultFlag = ReminderTemplateActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(reminderTemplateActivity, "this$0");
                // A fresh Calendar is stored on the activity before its fields are read, so the
                // picker opens on today's date rather than one captured earlier.
                Calendar instance = Calendar.getInstance();
                Intrinsics.checkNotNullExpressionValue(instance, "getInstance()");
                reminderTemplateActivity.nowCalendar = instance;
                // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, so a
                // day in March stores 2 in pendingStateB, which is the form DatePickerDialog
                // expects.
                reminderTemplateActivity.pendingStateC = reminderTemplateActivity.getNow().get(1);
                reminderTemplateActivity.pendingStateB = reminderTemplateActivity.getNow().get(2);
                reminderTemplateActivity.pendingStateA = reminderTemplateActivity.getNow().get(5);
                // The activity serves as both the context and the date-set callback, so the chosen
                // date is delivered to its own listener method.
                DatePickerDialog datePickerDialog = new DatePickerDialog(reminderTemplateActivity, reminderTemplateActivity, reminderTemplateActivity.pendingStateC, reminderTemplateActivity.pendingStateB, reminderTemplateActivity.pendingStateA);
                // The minimum date is the current moment, so past days cannot be picked. Because
                // cancel is disabled, the dialog closes only through its buttons.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                datePickerDialog.setCancelable(false);
                datePickerDialog.show();
                return;
            case 2:
                TextEditActivity textEditActivity = (TextEditActivity) this.target;
                int defaultValue = TextEditActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(textEditActivity, "this$0");
                // Ignore taps that follow the previous one within 600 ms
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
                    // The accepted tap's time is recorded before the action runs, so a quick
                    // second tap is rejected while this one is still finishing.
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
                    clickAllowed = true;
                }
                if (clickAllowed) {
                    Intent intent = new Intent();
                    TextEditBinding textEditBinding = textEditActivity.binding;
                    if (textEditBinding != null) {
                        // The text is trimmed before it is returned, so "  hi " comes back as
                        // "hi". Result -1 is RESULT_OK, which the caller needs in order to accept
                        // the extra.
                        intent.putExtra("textString", kotlin.text.StringsKt.trim(String.valueOf(textEditBinding.editText.getText())).toString());
                        textEditActivity.setResult(-1, intent);
                        textEditActivity.finish();
                        return;
                    }
                    // Reached only when binding was never assigned. The helper throws, so the line
                    // after it never executes.
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                return;
            default:
                FavouriteFragment favouriteFragment = (FavouriteFragment) this.target;
                int defaultIndex = FavouriteFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(favouriteFragment, "this$0");
                ((RecyclerView) favouriteFragment._$_findCachedViewById(R.id.recyclerViewTemplates)).post(new UiTaskRunnable(4, favouriteFragment));
                return;
        }
    }
}
