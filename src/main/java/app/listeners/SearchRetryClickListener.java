/*
 * Handles the retry button on the search screen's alert dialog. It closes the dialog and shows a
 * wait message. When the stored ad status is 1 or 2, it tries to show a rewarded ad through the
 * application's ad helper, with an AdCallback carrying the retry count. If no ad is ready, it
 * starts a load and schedules the activity's retryRunnable.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import app.asset.AppConstants;
import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.SearchActivity;
import ui.DialogHelper;

public final class SearchRetryClickListener implements View.OnClickListener {
    public final SearchActivity activity;
    public final androidx.appcompat.app.AlertDialog alertDialog;
    public final int retryCount;

    public SearchRetryClickListener(androidx.appcompat.app.AlertDialog alertDialog, SearchActivity activity, int retryCount) {
        this.alertDialog = alertDialog;
        this.activity = activity;
        this.retryCount = retryCount;
    }

    @Override
    public final void onClick(View view) {
        androidx.appcompat.app.AppCompatDialog alertDialog = this.alertDialog;
        SearchActivity searchActivity = this.activity;
        int count = this.retryCount;
        int defaultValue = SearchActivity.DEFAULT_VALUE;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(searchActivity, "this$0");
        alertDialog.dismiss();
        searchActivity.dataManager.showMessage(searchActivity.getActivity(), searchActivity.getString(R.string.please_wait));
        // Any other status ends the click here, after the wait message has been shown.
        if (searchActivity.getPreferenceStore().getInt(AppConstants.AD_STATUS) == 1 || searchActivity.getPreferenceStore().getInt(AppConstants.AD_STATUS) == 2) {
            try {
                // The callback is registered before the ready check, so it is also in place for an
                // ad loaded on the not-ready path.
                MyApplication.InstanceProvider.getInstance().getAdmobUtils().setRewardedListener(new AdCallback(searchActivity, count));
                // On the ready path, the wait dialog is dismissed only if dataManager and its
                // dialog exist and the dialog is showing. Every branch of this path returns.
                if (MyApplication.InstanceProvider.getInstance().getAdmobUtils().getRewardedReady()) {
                    MyApplication.InstanceProvider.getInstance().getAdmobUtils().showRewarded(searchActivity);
                    DialogHelper dialogHelper = searchActivity.dataManager;
                    if (dialogHelper != null) {
                        Dialog dialog = dialogHelper.dialog;
                        if (dialog != null && dialog.isShowing()) {
                            searchActivity.dataManager.dismiss();
                            return;
                        }
                        return;
                    }
                    return;
                }
                MyApplication.InstanceProvider.getInstance().getAdmobUtils().loadRewarded();
                // The delay is 10000 ms, so retryRunnable runs on the activity's handler 10
                // seconds after the load starts.
                searchActivity.handler.postDelayed(searchActivity.retryRunnable, 10000);
            } catch (Exception e) {
                e.printStackTrace();
                // The listener is reset to null on failure, undoing the registration above, and
                // the wait dialog is closed if it is showing.
                MyApplication.InstanceProvider.getInstance().getAdmobUtils().setRewardedListener(null);
                DialogHelper dialogHelper2 = searchActivity.dataManager;
                if (dialogHelper2 != null) {
                    Dialog dialog2 = dialogHelper2.dialog;
                    if (dialog2 != null && dialog2.isShowing()) {
                        searchActivity.dataManager.dismiss();
                    }
                }
            }
        }
    }
}
