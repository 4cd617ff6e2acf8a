/*
 * Handles the buttons of an alert dialog. For action 0 on a ContentActivity, it dismisses the
 * dialog and shows a wait message. If the stored ad status is 1 or 2, it registers a rewarded-ad
 * listener and either shows a ready ad or starts a load with a 10-second fallback; for any other
 * status it shows a failed-to-load snackbar. Any other action dismisses the dialog and finishes
 * the owning activity. The wait message is dismissed on each path except the loading one, where it
 * is still showing when onClick returns.
 */
package app.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.asset.AppConstants;
import app.asset.UiHelpers;
import kotlin.jvm.internal.Intrinsics;
import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.ContentActivity;

public final class ContentRetryListener implements View.OnClickListener {
    public final int action;

    public final AlertDialog dialog;
    /**
     * Typed as AppCompatActivity; action 0 casts it to ContentActivity, other actions only need an
     * Activity.
     */
    public final AppCompatActivity owner /* ContentActivity for action 0 */;

    public ContentRetryListener(AlertDialog alertDialog, AppCompatActivity contentActivity, int _action){
        this.dialog = alertDialog;
        this.owner = contentActivity;
        action = _action;
    }

    @Override
    public void onClick(View v) {
        switch (this.action){
            case 0:
                AlertDialog alertDialog = this.dialog;
                ContentActivity contentActivity = (ContentActivity) this.owner;

                Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
                Intrinsics.checkNotNullParameter(contentActivity, "this$0");
                alertDialog.dismiss();
                // Shown before the ad check so the user sees progress while an ad is shown or
                // loaded.
                contentActivity.progressHelper.showMessage(contentActivity.getActivity(), contentActivity.getString(R.string.please_wait));
                // Only ad status 1 or 2 tries a rewarded ad; any other stored value goes to the
                // snackbar branch.
                if (contentActivity.getStoreUserData().getInt(AppConstants.AD_STATUS) == 1 || contentActivity.getStoreUserData().getInt(AppConstants.AD_STATUS) == 2) {
                    try {
                        // Registered before the ready check, so both the show path and the load
                        // path use the same listener.
                        MyApplication.AppAccessor.getInstance().getAdmobUtils().setRewardedListener(new ContentAdListener(contentActivity));
                        if (MyApplication.AppAccessor.getInstance().getAdmobUtils().getRewardedReady()) {
                            MyApplication.AppAccessor.getInstance().getAdmobUtils().showRewarded(contentActivity);
                            if (contentActivity.progressHelper != null) {
                                Dialog progressDialog = contentActivity.progressHelper.dialog;
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    contentActivity.progressHelper.dismiss();
                                }
                            }
                        } else {
                            // No ad ready: a load is started and the progress message is
                            // deliberately left showing.
                            MyApplication.AppAccessor.getInstance().getAdmobUtils().loadRewarded();
                            // give up waiting for the ad after 10 seconds
                            contentActivity.getHandler().postDelayed(contentActivity.getOnBackCallback(), 10000L);
                        }
                        // Leaves the switch after a successful show or load request; if an
                        // exception is thrown, the catch runs and control falls to the outer
                        // break.
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any exception the rewarded listener is cleared and the progress
                        // message closed; no snackbar is shown on this path.
                        MyApplication.AppAccessor.getInstance().getAdmobUtils().setRewardedListener(null);
                        if (contentActivity.progressHelper != null) {
                            Dialog progressDialog = contentActivity.progressHelper.dialog;
                            if (progressDialog != null && progressDialog.isShowing()) {
                                contentActivity.progressHelper.dismiss();
                            }
                        }
                    }
                } else {
                    // Same guard as above: dismiss only when a progress dialog exists and is
                    // currently showing.
                    if (contentActivity.progressHelper != null) {
                        Dialog progressDialog = contentActivity.progressHelper.dialog;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            contentActivity.progressHelper.dismiss();
                        }
                    }
                    ConstraintLayout constraintLayout = (ConstraintLayout) contentActivity.findCachedViewById(R.id.layoutRootContent);
                    Intrinsics.checkNotNullExpressionValue(constraintLayout, "layoutRootContent");
                    // The snackbar text is read from the application context rather than the
                    // activity.
                    Context context = MyApplication.AppAccessor.getInstance().getAppContext();
                    UiHelpers.CommonUtils.showSnackbar(constraintLayout, context.getString(R.string.failed_to_load_ad));
                    break;
                }
                break;
            // Every action other than 0 lands here.
            default:
                AlertDialog dialog = this.dialog;
                Activity mainActivity = (Activity) this.owner;

                Intrinsics.checkNotNullParameter(dialog, "$alertDialog");
                Intrinsics.checkNotNullParameter((Object) mainActivity, "$activity");
                dialog.dismiss();
                mainActivity.finish();
        }
    }
}
