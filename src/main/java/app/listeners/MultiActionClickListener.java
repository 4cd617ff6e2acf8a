/*
 * Routes a click to one of six targets by the action code given at construction, casting the
 * Object target per case. Actions 0, 1, 4 and the default pass the 600 ms click throttle stored in
 * the static AppConstants.serverTimeOffset, shared with the other throttled listeners, before
 * sharing an image, clearing the editor selection or cancelling a bottom sheet. Action 2 opens the
 * sale or plus purchase screen from Settings, and 3 runs the crop fragment's reset callback.
 */
package app.listeners;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.asset.AppConstants;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.ReminderTemplateActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.activities.SaveTemplateActivity;
import com.talrivo.activities.SettingsActivity;
import com.talrivo.croppy.ui.ImageCropFragment;
import com.talrivo.editing.EditActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MultiActionClickListener implements View.OnClickListener {
    public final Object target;
    /**
     * 0 to 4 have their own cases; 5 and any other value reach the BottomSheetDialog branch.
     */
    public final int action;

    public MultiActionClickListener(int k, Object target){
        this.action = k;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (this.action){
            case 0:
                boolean st;
                final ReminderTemplateActivity reminderTemplateActivity = (ReminderTemplateActivity) this.target;
                Intrinsics.checkNotNullParameter(reminderTemplateActivity, "this$0");
                // Accepts the click only when at least 600 ms have passed since the last accepted
                // click and stores the current time. For example, a stamp of 5,000 and a click at
                // 5,599 gives 599 and is dropped; a click at 5,600 gives exactly 600 and is
                // accepted.
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600L) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
                    st = true;
                } else {
                    st = false;
                }
                if (st) {
                    AppCompatImageView appCompatImageView = (AppCompatImageView) reminderTemplateActivity._$_findCachedViewById(R.id.imageViewInstagram);
                    Intrinsics.checkNotNullExpressionValue(appCompatImageView, "imageViewInstagram");
                    // The activity itself is passed as the first argument, together with the
                    // cached image view and the label.
                    reminderTemplateActivity.shareToInstagram(reminderTemplateActivity, appCompatImageView, reminderTemplateActivity.label);
                }
                break;

            case 1:
                boolean st2;
                final SaveTemplateActivity saveTemplateActivity = (SaveTemplateActivity) this.target;
                Intrinsics.checkNotNullParameter(saveTemplateActivity, "this$0");
                // Same throttle; because the timestamp is static, a click accepted on any other
                // throttled button within the last 600 ms blocks this one.
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600L) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
                    st2 = true;
                } else {
                    st2 = false;
                }
                if (st2) {
                    // Passes the cached view and the activity's imagePath to its share method.
                    AppCompatImageView appCompatImageView = (AppCompatImageView) saveTemplateActivity.viewCached(R.id.imageViewFacebook);
                    Intrinsics.checkNotNullExpressionValue(appCompatImageView, "imageViewFacebook");
                    saveTemplateActivity.shareToFacebook(appCompatImageView, saveTemplateActivity.imagePath);
                }
                break;

            case 2:
                final SettingsActivity settingsActivity = (SettingsActivity) this.target;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                // A sale that is active sends the user to the sale screen; otherwise the plus
                // screen opens. Both carry the same source tag.
                if (MyApplication.AppAccessor.getInstance().isSaleActive()) {
                    Intent intent = new Intent(settingsActivity.getActivity(), SaleActivity.class);
                    // Both paths tag the purchase source as "Settings_" under
                    // FROM_WHERE_TO_PURCHASE.
                    intent.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Settings_");
                    settingsActivity.startActivity(intent);
                    return;
                }
                Intent intent = new Intent(settingsActivity.getActivity(), PlusActivity.class);
                intent.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Settings_");
                settingsActivity.startActivity(intent);
                break;

            case 3:
                final ImageCropFragment imageCropFragment = (ImageCropFragment) this.target;
                Intrinsics.checkNotNullParameter(imageCropFragment, "this$0");
                // May be unset, in which case the click is ignored.
                Function0<Unit> onResetCallback = imageCropFragment.onResetCallback;
                if (onResetCallback != null) {
                    onResetCallback.invoke();
                }
                break;

            case 4:
                boolean st0;
                final EditActivity editActivity = (EditActivity) this.target;
                Intrinsics.checkNotNullParameter(editActivity, "this$0");
                // A throttled click leaves the selection in place.
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600L) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
                    st0 = true;
                } else {
                    st0 = false;
                }
                if (st0) editActivity.clearSelection();
                break;

            // Reached by 5 and by any value not listed above; the target must then be a
            // BottomSheetDialog.
            default: // 5
                boolean st1;
                final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) this.target;
                Intrinsics.checkNotNullParameter(bottomSheetDialog, "$dialog1");
                // Throttles cancelling, so a double tap within 600 ms does nothing more and also
                // blocks other throttled buttons.
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600L) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
                    st1 = true;
                } else {
                    st1 = false;
                }
                if (st1) {
                    bottomSheetDialog.cancel();
                }
                break;
        }
    }
}
