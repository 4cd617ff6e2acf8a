/*
 * After the shared 600 ms debounce it cancels the bottom sheet and checks the lock icon in the
 * sheet view. A visible icon sends the user to the sale or plus screen, tagged "Reminder_".
 * Otherwise the fragment records the project position and today's date, and a date picker opens
 * with the fragment itself as its callback.
 */
package app.base;

import com.talrivo.R;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.asset.AppConstants;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.MyApplication;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.fragments.SavedProjectsFragment;

import java.util.Calendar;

/**
 * Reminder option in the bottom sheet of a saved project: opens a date picker, or the purchase
 * screen while the lock icon is shown.
 */
 public final class ReminderClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    /**
     * The sheet's root view, kept to read its lock icon; the clicked view passed to onClick is not
     * used.
     */
    public final View view;
    public final SavedProjectsFragment fragment;
    public final int position;

    public ReminderClickListener(int position, View view, BottomSheetDialog dialog, SavedProjectsFragment fragment) {
        this.dialog = dialog;
        this.view = view;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog bottomSheetDialog = this.dialog;
        View sheetView = this.view;
        SavedProjectsFragment savedProjectsFragment = this.fragment;
        int itemPosition = this.position;
        int defaultRequestCode = SavedProjectsFragment.defaultRequestCode;
        // Ignore clicks that come less than 600 ms after the previous one
        boolean clickAllowed = true;
        if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
            AppConstants.serverTimeOffset = (long) SystemClock.elapsedRealtime();
        } else {
            clickAllowed = false;
        }
        if (clickAllowed) {
            bottomSheetDialog.cancel();
            // 0 is View.VISIBLE, so the icon's visibility alone decides whether the reminder is
            // locked.
            if (((AppCompatImageView) sheetView.findViewById(R.id.iv_premiumIcon)).getVisibility() == 0) {
                MyApplication myApplication = MyApplication.instance;
                if (MyApplication.InstanceProvider.getInstance2().isSaleActive()) {
                    Intent intent = new Intent(savedProjectsFragment.parentActivity, SaleActivity.class);
                    intent.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Reminder_");
                    savedProjectsFragment.startActivity(intent);
                    return;
                }
                Intent intent2 = new Intent(savedProjectsFragment.parentActivity, PlusActivity.class);
                intent2.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Reminder_");
                savedProjectsFragment.startActivity(intent2);
                return;
            }
            // Stored on the fragment, because the date callback it receives carries only year,
            // month and day.
            savedProjectsFragment.tempPosition = itemPosition;
            Calendar instance = Calendar.getInstance();
            savedProjectsFragment.now = instance;
            // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, so
            // March is stored as 2.
            savedProjectsFragment.year = savedProjectsFragment.getNow().get(1);
            savedProjectsFragment.month = savedProjectsFragment.getNow().get(2);
            savedProjectsFragment.day = savedProjectsFragment.getNow().get(5);
            DatePickerDialog datePickerDialog = new DatePickerDialog(savedProjectsFragment.requireContext(), savedProjectsFragment, savedProjectsFragment.year, savedProjectsFragment.month, savedProjectsFragment.day);
            // Setting the minimum to now blocks any day before today.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            // Not cancelable, so back or an outside tap cannot close it; only its buttons can.
            datePickerDialog.setCancelable(false);
            datePickerDialog.show();
        }
    }
}
