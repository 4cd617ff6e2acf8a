/*
 * Handles buttons on dialogs: action chooses the branch, and both dialog and activity are cast to
 * the types that branch expects. The branches dismiss an update prompt and open an update link or
 * the store, send the user to the sale or plus purchase screen tagged with where the purchase
 * started, or swap one bottom sheet for another. The purchase branches use the shared
 * AppConstants.mLastClickTime debounce, so a click within 600 ms of the last accepted one does
 * nothing, not even close the sheet.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import app.asset.AppConstants;
import app.asset.UiHelpers;
import com.talrivo.MyApplication;
import com.talrivo.activities.BaseShareActivity;
import com.talrivo.activities.MainActivity;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.activities.SaveTemplateActivity;
import com.talrivo.fragments.SavedProjectsFragment;

public final class DialogActionListener implements View.OnClickListener {
    public final int action;
    /**
     * Dialog that the button belongs to; each branch casts it to an AlertDialog or a
     * BottomSheetDialog.
     */
    public final androidx.appcompat.app.AppCompatDialog dialog;
    /**
     * The MainActivity or SaveTemplateActivity, or in the default branch a second
     * BottomSheetDialog to show.
     */
    public final Object activity;

    /**
     * Unlike the other listeners here, this constructor takes the action number last.
     */
    public DialogActionListener(androidx.appcompat.app.AppCompatDialog dialog, Object activity, int action) {
        this.action = action;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        // flag starts true; a usable update link clears it in case 0, and a too-recent click
        // clears it in cases 1 and 2.
        boolean flag = true;
        switch (action) {
            case 0: {
                androidx.appcompat.app.AppCompatDialog alertDialog = (androidx.appcompat.app.AlertDialog) dialog;
                BaseShareActivity activity = (MainActivity) this.activity;
                int requestNone = MainActivity.REQUEST_NONE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                // The dialog is dismissed first, so it closes whether or not the link opens.
                alertDialog.dismiss();
                MyApplication application = MyApplication.instance;
                String updateLink = MyApplication.InstanceProvider.getInstance2().getUpdateLink();
                // A non-null, non-empty link clears flag and is opened directly; null or "" falls
                // back to the app store page.
                if (updateLink != null && updateLink.length() > 0) {
                    flag = false;
                }
                if (!flag) {
                    Context context = activity.getActivity();
                    // A failure to start the view activity is printed and swallowed, and the store
                    // fallback is not tried.
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(updateLink));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    UiHelpers.CommonUtils.openAppStore(activity.getActivity());
                }
                return;
            }
            case 1: {
                com.google.android.material.bottomsheet.BottomSheetDialog dialog1 = (com.google.android.material.bottomsheet.BottomSheetDialog) dialog;
                BaseShareActivity activity1 = (MainActivity) activity;
                int requestNone = MainActivity.REQUEST_NONE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog1, "$dialog1");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity1, "this$0");
                // Debounce: with the last accepted click at 5,000 ms, a click at 5,500 is dropped
                // without touching the timestamp, while one at 5,700 is accepted and records
                // 5,700.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                long lastClickTime = AppConstants.mLastClickTime;
                if (elapsedRealtime - lastClickTime < 600) {
                    flag = false;
                } else {
                    AppConstants.mLastClickTime = SystemClock.elapsedRealtime();
                }
                if (flag) {
                    // The sheet is cancelled before navigating; the sale screen replaces the plus
                    // screen while isSaleActive reports true, and either one gets the "Blank
                    // Canvas_" source tag.
                    dialog1.cancel();
                    MyApplication application = MyApplication.instance;
                    if (MyApplication.InstanceProvider.getInstance2().isSaleActive()) {
                        Intent intent = new Intent(activity1.getActivity(), SaleActivity.class);
                        intent.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Blank Canvas_");
                        activity1.getActivity().startActivity(intent);
                        return;
                    }
                    Intent intent = new Intent(activity1.getActivity(), PlusActivity.class);
                    intent.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Blank Canvas_");
                    activity1.getActivity().startActivity(intent);
                    return;
                }
                return;
            }
            case 2: {
                com.google.android.material.bottomsheet.BottomSheetDialog dialog1 = (com.google.android.material.bottomsheet.BottomSheetDialog) dialog;
                BaseShareActivity activity1 = (SaveTemplateActivity) activity;
                int emptyFlag = SaveTemplateActivity.EMPTY_FLAG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog1, "$dialog1");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity1, "this$0");
                // Same debounce and sale-or-plus routing as case 1, but tagged "Reminder_" and
                // launched from the template-saving screen.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                long lastClickTime = AppConstants.mLastClickTime;
                if (elapsedRealtime - lastClickTime < 600) {
                    flag = false;
                } else {
                    AppConstants.mLastClickTime = SystemClock.elapsedRealtime();
                }
                if (flag) {
                    dialog1.cancel();
                    MyApplication application = MyApplication.instance;
                    if (MyApplication.InstanceProvider.getInstance2().isSaleActive()) {
                        Intent intent = new Intent(activity1.getActivity(), SaleActivity.class);
                        intent.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Reminder_");
                        activity1.getActivity().startActivity(intent);
                        return;
                    } else {
                        Intent intent = new Intent(activity1.getActivity(), PlusActivity.class);
                        intent.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Reminder_");
                        activity1.getActivity().startActivity(intent);
                        return;
                    }
                }
                return;
            }
            default: {
                com.google.android.material.bottomsheet.BottomSheetDialog dialog2 = (com.google.android.material.bottomsheet.BottomSheetDialog) dialog;
                Dialog dialog1 = (com.google.android.material.bottomsheet.BottomSheetDialog) activity;
                int requestCode = SavedProjectsFragment.defaultRequestCode;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog2, "$dialog");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog1, "$dialog1");
                // Cancels the current sheet, then shows the sheet held in activity; no debounce
                // applies here.
                dialog2.cancel();
                dialog1.show();
                return;
            }
        }
    }
}
