/*
 * Handles two dialog buttons; which one depends on the constructor that built the listener.
 * Selector 0 serves an AlertDialog in DaysDetailActivity: it closes the alert, shows a wait
 * message and tries to show an interstitial, registering a DaysDetailAdListener for the chosen
 * index first. Selector 1 serves a reminder bottom sheet in ReminderFragment: it opens a date
 * picker for the reminder at the given index. owner and secondary hold different types for each
 * selector, so each case casts them for its own path.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.DatePicker;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.DaysDetailActivity;
import com.talrivo.fragments.ReminderFragment;

import java.util.Calendar;

import app.asset.AppConstants;
import app.asset.UiHelpers;
import ui.DialogHelper;

public final class DialogClickListener implements View.OnClickListener {
    /**
     * Set only by the constructors: 0 for the alert path and 1 for the reminder path. onClick
     * treats any value but 0 as the reminder path.
     */
    public final int selector;
    public final Object owner;
    /**
     * Second object of the pair: the DaysDetailActivity for selector 0, the BottomSheetDialog for
     * selector 1.
     */
    public final Object secondary;
    /**
     * Position passed on as given: to the ad listener on the alert path, and into the fragment's
     * selectedPosition on the reminder path.
     */
    public final int index;

    public DialogClickListener(androidx.appcompat.app.AlertDialog alertDialog, DaysDetailActivity daysDetailActivity, int index) {
        this.selector = 0;
        this.owner = alertDialog;
        this.secondary = daysDetailActivity;
        this.index = index;
    }

    public DialogClickListener(ReminderFragment reminderFragment, int index, BottomSheetDialog bottomSheetDialog) {
        this.selector = 1;
        this.owner = reminderFragment;
        this.index = index;
        this.secondary = bottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0: {
                androidx.appcompat.app.AlertDialog alertDialog = (androidx.appcompat.app.AlertDialog) owner;
                DaysDetailActivity daysDetailActivity = (DaysDetailActivity) secondary;
                int position = index;
                int flag = DaysDetailActivity.NO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(daysDetailActivity, "this$0");
                alertDialog.dismiss();
                DialogHelper dialogHelper = daysDetailActivity.dataManager;
                androidx.appcompat.app.AppCompatActivity activity = daysDetailActivity.getActivity();
                String string = daysDetailActivity.getString(R.string.please_wait);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.please_wait)");
                // dataManager is dereferenced here without a null check, so it must exist on this
                // path. The later null checks guard only the ad branches.
                dialogHelper.showMessage(activity, string);
                // AD_STATUS values 1 and 2 both take the ad path. Any other value has no ad to show,
                // so the wait message closes with the failed-to-load message.
                boolean showAd = daysDetailActivity.getStoreUserData().getInt(AppConstants.AD_STATUS) == 1;
                // AD_STATUS is read a second time only when the first read is not 1.
                if (!showAd) {
                    showAd = daysDetailActivity.getStoreUserData().getInt(AppConstants.AD_STATUS) == 2;
                }
                if (showAd) {
                    try {
                        MyApplication application = MyApplication.instance;
                        // The listener is registered before the ad is shown or loaded, so it is
                        // already set when either call runs. The exception path below resets it to
                        // null.
                        MyApplication.Accessor.getInstance2().getAdmobUtils().setRewardedListener(new DaysDetailAdListener(daysDetailActivity, position));
                        boolean isInterstitialLoaded = MyApplication.Accessor.getInstance2().getAdmobUtils().getInterstitialReady();
                        // If an ad is ready, it is shown now and the wait message closes if its
                        // dialog is visible. If not, a load is requested and fullyDrawnReporter is
                        // posted on the activity's handler.
                        if (isInterstitialLoaded) {
                            MyApplication.Accessor.getInstance2().getAdmobUtils().showInterstitial(daysDetailActivity.getActivity());
                            DialogHelper loadingHelper = daysDetailActivity.dataManager;
                            if (loadingHelper != null) {
                                Dialog dialog = loadingHelper.dialog;
                                if (dialog != null && dialog.isShowing()) {
                                    daysDetailActivity.dataManager.dismiss();
                                }
                            }
                        } else {
                            MyApplication.Accessor.getInstance2().getAdmobUtils().loadInterstitial();
                            // 10000L is a 10 second delay. This branch does not dismiss the wait
                            // message, so it stays open meanwhile.
                            daysDetailActivity.handler.postDelayed(daysDetailActivity.fullyDrawnReporter, 10000L);
                        }
                    } catch (Exception exception) {
                        // On any exception the registered listener is cleared and the wait message
                        // closes if it is showing. The alert has already been dismissed at this
                        // point.
                        exception.printStackTrace();
                        MyApplication application = MyApplication.instance;
                        MyApplication.Accessor.getInstance2().getAdmobUtils().setRewardedListener(null);
                        DialogHelper loadingHelper = daysDetailActivity.dataManager;
                        if (loadingHelper != null) {
                            Dialog dialog = loadingHelper.dialog;
                            if (dialog != null && dialog.isShowing()) {
                                daysDetailActivity.dataManager.dismiss();
                            }
                        }
                    }
                } else {
                    // Unlike the ad branches, this dismiss runs without checking whether the wait
                    // dialog is showing.
                    daysDetailActivity.dataManager.dismiss();
                    UiHelpers.CommonUtils.showSnackbar(daysDetailActivity.findViewById(R.id.mycustomToolbar), daysDetailActivity.getString(R.string.failed_to_load_ad));
                }
                break;
            }
            default: {
                ReminderFragment reminderFragment = (ReminderFragment) owner;
                int position = index;
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) secondary;
                int flag = ReminderFragment.DEFAULT_ID;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(reminderFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bottomSheetDialog, "$dialog");
                // Ignore repeated taps within 600 ms.
                boolean isItOkToDoThis;
                // This uses the same shared stamp as the other listeners, so a tap accepted by any
                // of them within the last 600 ms drops this one.
                if (SystemClock.elapsedRealtime() - AppConstants.lastClickTime >= 600L) {
                    AppConstants.lastClickTime = SystemClock.elapsedRealtime();
                    isItOkToDoThis = true;
                } else {
                    isItOkToDoThis = false;
                }
                if (isItOkToDoThis) {
                    // The position is stored before the picker opens, so it is already set when
                    // the fragment, acting as the picker's listener, receives a chosen date.
                    reminderFragment.selectedPosition = position;
                    Calendar calendar = Calendar.getInstance();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(calendar, "getInstance()");
                    reminderFragment.now = calendar;
                    // The picker starts on today's date. Calendar field 1 is YEAR, 2 is the
                    // zero-based MONTH and 5 is DAY_OF_MONTH.
                    reminderFragment.year = reminderFragment.getNow().get(1);
                    reminderFragment.month = reminderFragment.getNow().get(2);
                    reminderFragment.day = reminderFragment.getNow().get(5);
                    Context context = reminderFragment.requireActivity();
                    // The fragment is passed as the OnDateSetListener, so a confirmed date is
                    // delivered to the fragment.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(context, reminderFragment, reminderFragment.year, reminderFragment.month, reminderFragment.day);
                    DatePicker datePicker = datePickerDialog.getDatePicker();
                    // The minimum date is the current moment, so days before today cannot be
                    // chosen.
                    datePicker.setMinDate(System.currentTimeMillis());
                    // Not cancelable: back and outside touches do not close the picker, only its
                    // own buttons do.
                    datePickerDialog.setCancelable(false);
                    datePickerDialog.show();
                    // The bottom sheet is cancelled after the picker is shown, so the picker stays
                    // on screen while the sheet closes.
                    bottomSheetDialog.cancel();
                }
                break;
            }
        }
    }
}
