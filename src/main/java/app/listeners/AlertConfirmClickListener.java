/*
 * Handles the confirm button of a dialog that offers a rewarded ad. It dismisses the dialog and
 * shows a please-wait message through the activity's DialogHelper. Then it either shows a ready
 * rewarded ad, starts loading one and schedules the activity's retryTask, or reports that no ad
 * could be loaded. A FeatureAdListener built from the activity and the item position is registered
 * before any ad is shown or loaded.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.FeatureDetailActivity;
import app.asset.AppConstants;
import app.asset.PreferenceStore;
import app.asset.UiHelpers;
import kotlin.jvm.internal.Intrinsics;
import ui.DialogHelper;

public final class AlertConfirmClickListener implements View.OnClickListener {
   public final AlertDialog alertDialog;
   public final FeatureDetailActivity activity;
   /**
    * Position of the item the dialog was opened for. It is passed on unchanged to
    * FeatureAdListener.
    */
   public final int position;

   public AlertConfirmClickListener(AlertDialog alertDialog, FeatureDetailActivity activity, int position) {
      this.alertDialog = alertDialog;
      this.activity = activity;
      this.position = position;
   }

   @Override
   public final void onClick(View view) {
      AppCompatDialog alertDialog = this.alertDialog;
      FeatureDetailActivity activity = this.activity;
      int position = this.position;
      int companion = FeatureDetailActivity.NO_VALUE;
      Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
      Intrinsics.checkNotNullParameter(activity, "this$0");
      alertDialog.dismiss();
      DialogHelper sessionManager = activity.sessionManager;
      AppCompatActivity context = activity.getActivity();
      String message = activity.getString(R.string.please_wait);
      Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.please_wait)");
      sessionManager.showMessage(context, message);
      PreferenceStore store = activity.getStoreUserData();
      String adStatusKey = AppConstants.AD_STATUS;
      // Only ad status 1 or 2 reaches the ad path. Other values have no ad to show, so the wait
      // message closes with the failed-to-load message.
      if (store.getInt(adStatusKey) == 1 || activity.getStoreUserData().getInt(adStatusKey) == 2) {
         try {
            MyApplication application = MyApplication.instance;
            // The listener is registered before the ready check, so both the show path and the
            // load path run with it in place.
            MyApplication.InstanceProvider.getInstance2().getAdmobUtils().setRewardedListener(new FeatureAdListener(activity, position));
            if (MyApplication.InstanceProvider.getInstance2().getAdmobUtils().getRewardedReady()) {
               MyApplication.InstanceProvider.getInstance2().getAdmobUtils().showRewarded(activity.getActivity());
               // After showing, the wait dialog is dismissed only if the helper and its dialog
               // exist and the dialog is showing.
               DialogHelper helper = activity.sessionManager;
               if (helper != null) {
                  Dialog dialog = helper.dialog;
                  if (dialog != null && dialog.isShowing()) {
                     activity.sessionManager.dismiss();
                  }
               }
            } else {
               // With no ad ready, a load is started and retryTask is posted on the activity's
               // handler 10000 ms (10 seconds) later. The wait message stays up in the meantime.
               MyApplication.InstanceProvider.getInstance2().getAdmobUtils().loadRewarded();
               activity.handler.postDelayed(activity.retryTask, 10000L);
            }
         } catch (Exception e) {
            e.printStackTrace();
            MyApplication application = MyApplication.instance;
            // On any exception the rewarded listener is set to null, so no FeatureAdListener stays
            // attached after a failed attempt. The wait dialog is then closed if it is showing.
            MyApplication.InstanceProvider.getInstance2().getAdmobUtils().setRewardedListener(null);
            DialogHelper helper = activity.sessionManager;
            if (helper != null) {
               Dialog dialog = helper.dialog;
               if (dialog != null && dialog.isShowing()) {
                  activity.sessionManager.dismiss();
               }
            }
         }
      } else {
         // Dismisses the wait message directly, without the null and isShowing checks used on the
         // ad path.
         activity.sessionManager.dismiss();
         UiHelpers.CommonUtils.showSnackbar(activity.findViewById(android.R.id.content), activity.getString(R.string.failed_to_load_ad));
      }
   }
}
