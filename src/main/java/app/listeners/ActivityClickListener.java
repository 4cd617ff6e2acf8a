/*
 * Routes one click to one of nine screen actions, chosen by the selector given at construction;
 * target holds the object that action works on. Each case casts target to its own type, so a
 * selector paired with the wrong target type throws ClassCastException on the first click. Every
 * selector outside 0 to 7 falls into the TemplatesFragment branch. Several cases read and write
 * the static AppConstants.lastClickTime that other listeners in this package also use, so a tap
 * accepted in any of them blocks debounced taps elsewhere for the next 600 ms. The save-template
 * case builds the upgrade sheet and wires a ReminderSaleClickListener and a DialogActionListener
 * into it.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.BaseShareActivity;
import com.talrivo.activities.ImageActivity;
import com.talrivo.activities.MainActivity;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.activities.SaveTemplateActivity;
import com.talrivo.activities.SettingsActivity;
import com.talrivo.activities.WebViewActivity;
import com.talrivo.editing.EditActivity;
import com.talrivo.fragments.ReminderFragment;
import com.talrivo.fragments.TemplatesFragment;

import app.asset.AppConstants;
import app.content.db.ImageStore;

import java.util.Calendar;

/**
 * Both fields are final, so one instance always performs the same action on the same target for
 * its whole life.
 */
public final class ActivityClickListener implements View.OnClickListener {
    /**
     * Branch key for onClick: 0 to 7 each select their own case, and any other value selects the
     * default case.
     */
    public final int selector;
    /**
     * Receiver of the chosen action, typed as Object. Its runtime type must match the cast in the
     * selected case: an activity for most cases, a BottomSheetDialog for 7 and a TemplatesFragment
     * for the default.
     */
    public final Object target;

    public ActivityClickListener(int selector, Object target) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0: {
                ImageActivity imageActivity = (ImageActivity) target;
                int flag = ImageActivity.ZERO;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageActivity, "this$0");
                // Ignore repeated taps within 600 ms.
                boolean isItOkToDoThis;
                // elapsedRealtime is monotonic, so changing the wall clock cannot block or unblock
                // taps. Example: with the last accepted tap at 10,000 ms, a tap at 10,400 gives
                // 400 and is dropped without updating the stamp. A tap at 10,600 gives 600 and is
                // accepted.
                if (SystemClock.elapsedRealtime() - AppConstants.lastClickTime >= 600L) {
                    AppConstants.lastClickTime = SystemClock.elapsedRealtime();
                    isItOkToDoThis = true;
                } else {
                    isItOkToDoThis = false;
                }
                if (isItOkToDoThis) {
                    AppCompatImageView imageView = (AppCompatImageView) imageActivity.findCachedView(R.id.imageViewInstagram);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(imageView, "imageViewInstagram");
                    // The pager's current index is used directly as an index into
                    // AppConstants.imageFiles, so that list must hold the pager's pages in the
                    // same order. An index past its end throws IndexOutOfBoundsException.
                    int currentItem = ((ViewPager) imageActivity.findCachedView(R.id.imgViewpager)).getCurrentItem();
                    String path = AppConstants.imageFiles.get(currentItem).filePath;
                    // Starts the share task for the visible image view and its file path. The
                    // three boolean arguments are passed as given, and execute hands the work to
                    // the task rather than doing it in this handler.
                    imageActivity.new AppShareTask(
                        imageView,
                        path,
                        false,
                        false,
                        true
                    ).execute(new Void[0]);
                }
                break;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity) target;
                int flag = MainActivity.REQUEST_NONE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // checkNotNull throws if the activity's update manager was never set, so this
                // button needs the manager to exist before it is clicked.
                com.google.android.play.core.appupdate.AppUpdateManager appUpdateManager = mainActivity.appUpdateManager;
                kotlin.jvm.internal.Intrinsics.checkNotNull(appUpdateManager);
                // Play Core's completeUpdate installs an update that has already been downloaded.
                // The unregister that follows stops the activity from receiving further
                // install-state callbacks.
                appUpdateManager.completeUpdate();
                com.google.android.play.core.appupdate.AppUpdateManager appUpdateManager2 = mainActivity.appUpdateManager;
                kotlin.jvm.internal.Intrinsics.checkNotNull(appUpdateManager2);
                appUpdateManager2.unregisterListener(mainActivity);
                break;
            }
            case 2: {
                PlusActivity plusActivity = (PlusActivity) target;
                int flag = PlusActivity.DEFAULT_FLAG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(plusActivity, "this$0");
                // Passes the fixed product id "sub.yearly" to the activity's plan selection.
                plusActivity.selectPlan("sub.yearly");
                break;
            }
            case 3: {
                SaveTemplateActivity saveTemplateActivity = (SaveTemplateActivity) target;
                int flag = SaveTemplateActivity.EMPTY_FLAG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(saveTemplateActivity, "this$0");
                // Today's date is copied into the activity's year, monthOfYear and dayOfMonth
                // fields before any branch runs, so they are set on the picker path and on the
                // upgrade path alike.
                Calendar calendar = Calendar.getInstance();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(calendar, "getInstance()");
                saveTemplateActivity.now = calendar;
                // Calendar field constants: 1 is YEAR, 2 is MONTH (zero-based, so March gives 2)
                // and 5 is DAY_OF_MONTH.
                saveTemplateActivity.year = saveTemplateActivity.getNow().get(1);
                saveTemplateActivity.monthOfYear = saveTemplateActivity.getNow().get(2);
                saveTemplateActivity.dayOfMonth = saveTemplateActivity.getNow().get(5);
                MyApplication application = MyApplication.instance;
                // If isSetupDone is true, the picker opens. Otherwise the picker still opens when
                // no reminders are stored or when hasReminder is true. Only the case with at least
                // one stored reminder and hasReminder false shows the upgrade sheet.
                if (MyApplication.Accessor.getInstance2().isSetupDone()) {
                    saveTemplateActivity.showDatePicker();
                } else {
                    ImageStore reminderDao = MyApplication.Accessor.getInstance2().getReminderDao();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(reminderDao);
                    // Counts every stored reminder. The checkNotNull above throws if the
                    // application returned no reminder DAO.
                    long count = reminderDao.countAll();
                    if (count >= 1) {
                        boolean hasReminder = saveTemplateActivity.hasReminder;
                        if (!hasReminder) {
                            try {
                                View dialogView = saveTemplateActivity.getLayoutInflater().inflate(R.layout.bottom_sheet_reminder_upgrade, null);
                                // Clones the layout's constraints and applies them back to the
                                // same layout, so the constraints stay as they were inflated.
                                androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
                                ConstraintLayout constraintLayout = (ConstraintLayout) dialogView.findViewById(R.id.layoutReminderUpgrade);
                                constraintSet.clone(constraintLayout);
                                ConstraintLayout constraintLayout2 = (ConstraintLayout) dialogView.findViewById(R.id.layoutReminderUpgrade);
                                constraintSet.applyTo(constraintLayout2);
                                TextView textView = (TextView) dialogView.findViewById(R.id.text_view_title);
                                // Title and description come from the application context, which
                                // checkNotNull requires to be non-null.
                                Context context = MyApplication.Accessor.getInstance2().getAppContext();
                                kotlin.jvm.internal.Intrinsics.checkNotNull(context);
                                CharSequence text = context.getText(R.string.reminder_limit_title);
                                textView.setText(text);
                                TextView textView2 = (TextView) dialogView.findViewById(R.id.text_view_short_description);
                                Context context2 = MyApplication.Accessor.getInstance2().getAppContext();
                                kotlin.jvm.internal.Intrinsics.checkNotNull(context2);
                                CharSequence text2 = context2.getText(R.string.reminder_limit_desc);
                                textView2.setText(text2);
                                androidx.appcompat.app.AppCompatActivity activity = saveTemplateActivity.getActivity();
                                // The sheet closes on back or on a touch outside it. In that case
                                // no date picker opens for this click.
                                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
                                bottomSheetDialog.setContentView(dialogView);
                                bottomSheetDialog.setCancelable(true);
                                bottomSheetDialog.setCanceledOnTouchOutside(true);
                                bottomSheetDialog.show();
                                // The buttons are wired after show() but still within this click
                                // handler. Their listeners are therefore attached before the UI
                                // thread handles any further input.
                                AppCompatButton button = (AppCompatButton) dialogView.findViewById(R.id.btnGoPremium);
                                // Go-premium cancels this sheet and opens a purchase screen. The
                                // "maybe later" layout gets a DialogActionListener built with the
                                // same sheet, the activity and the argument 2.
                                ReminderSaleClickListener reminderSaleClickListener = new ReminderSaleClickListener(bottomSheetDialog, saveTemplateActivity);
                                button.setOnClickListener(reminderSaleClickListener);
                                ConstraintLayout constraintLayout3 = (ConstraintLayout) dialogView.findViewById(R.id.layoutMaybeLater);
                                View.OnClickListener dialogActionListener = new DialogActionListener(bottomSheetDialog, saveTemplateActivity, 2);
                                constraintLayout3.setOnClickListener(dialogActionListener);
                            } catch (Exception exception) {
                                // A failure while building the sheet is only printed. The click
                                // then neither shows the sheet nor opens the picker.
                                exception.printStackTrace();
                            }
                        } else {
                            saveTemplateActivity.showDatePicker();
                        }
                    } else {
                        saveTemplateActivity.showDatePicker();
                    }
                }
                break;
            }
            case 4: {
                SettingsActivity settingsActivity = (SettingsActivity) target;
                int flag = SettingsActivity.NO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                MyApplication application = MyApplication.instance;
                // Opens the sale screen while a sale is active and the plus screen otherwise. Both
                // get the same purchase source tag, "Settings_".
                boolean saleActive = MyApplication.Accessor.getInstance2().isSaleActive();
                if (saleActive) {
                    androidx.appcompat.app.AppCompatActivity activity = settingsActivity.getActivity();
                    Intent intent = new Intent(activity, SaleActivity.class);
                    intent.putExtra(AppConstants.PURCHASE_SOURCE_KEY, "Settings_");
                    settingsActivity.startActivity(intent);
                } else {
                    androidx.appcompat.app.AppCompatActivity activity = settingsActivity.getActivity();
                    Intent intent = new Intent(activity, PlusActivity.class);
                    intent.putExtra(AppConstants.PURCHASE_SOURCE_KEY, "Settings_");
                    settingsActivity.startActivity(intent);
                }
                break;
            }
            case 5: {
                WebViewActivity webViewActivity = (WebViewActivity) target;
                int flag = WebViewActivity.DEFAULT_FLAGS;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(webViewActivity, "this$0");
                // This gate uses the activity's own lastActionTime and a 1000 ms window, separate
                // from the shared 600 ms click stamp. Example: with the stamp at 5,000 ms, a tap
                // at 5,700 gives 700 and is ignored. A tap at 6,000 is accepted.
                long elapsed = SystemClock.elapsedRealtime() - webViewActivity.lastActionTime;
                if (elapsed >= 1000L) {
                    webViewActivity.lastActionTime = SystemClock.elapsedRealtime();
                    // A no-argument Handler binds to the calling thread's looper, which is the
                    // main thread inside onClick. The runnable runs 1000 ms after the accepted
                    // tap.
                    Handler handler = new Handler();
                    handler.postDelayed(new androidx.appcompat.widget.k1_2(4, (BaseShareActivity) webViewActivity), 1000L);
                }
                break;
            }
            case 6: {
                EditActivity editActivity = (EditActivity) target;
                int flag = EditActivity.MAX_LAYERS;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(editActivity, "this$0");
                // Ignore repeated taps within 600 ms.
                boolean isItOkToDoThis;
                if (SystemClock.elapsedRealtime() - AppConstants.lastClickTime >= 600L) {
                    AppConstants.lastClickTime = SystemClock.elapsedRealtime();
                    isItOkToDoThis = true;
                } else {
                    isItOkToDoThis = false;
                }
                if (isItOkToDoThis) {
                    try {
                        // Errors thrown while creating or starting the save task are printed and
                        // otherwise ignored. The debounce stamp has already been updated by then.
                        editActivity.new SaveTask().execute(new Void[0]);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                break;
            }
            case 7: {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) target;
                int flag = ReminderFragment.DEFAULT_ID;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bottomSheetDialog, "$dialog");
                // Dialog.cancel dismisses the sheet and also triggers its cancel listener, if one
                // is set.
                bottomSheetDialog.cancel();
                break;
            }
            default: {
                // Reached by every selector outside 0 to 7, so those selectors need a
                // TemplatesFragment target.
                TemplatesFragment templatesFragment = (TemplatesFragment) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(templatesFragment, "this$0");
                RecyclerView recyclerView = (RecyclerView) templatesFragment.findViewCached(R.id.recyclerViewTemplates);
                Runnable runnable = new androidx.activity.h(7, templatesFragment);
                // Posting queues the runnable on the UI thread's message queue instead of running
                // it inside this click.
                recyclerView.post(runnable);
                break;
            }
        }
    }
}
