/*
 * Handles clicks for several unrelated screens from one listener: the constructor's action number
 * picks a branch, and target is cast to the type that branch needs, so a mismatched pair throws
 * ClassCastException on click. The branches reload a days list, share a reminder image, open the
 * store's subscription page, hand back a crop result, or cancel a bottom sheet. The share and
 * cancel branches use the app-wide AppConstants.mLastClickTime debounce, which other listeners
 * also update, so a recent accepted click there also blocks these.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import app.asset.AppConstants;
import com.talrivo.R;
import com.talrivo.activities.DaysDetailActivity;
import com.talrivo.activities.ReminderTemplateActivity;
import com.talrivo.activities.SettingsActivity;
import com.talrivo.croppy.cropview.CropView;
import com.talrivo.croppy.ui.ImageCropFragment;
import com.talrivo.fragments.SavedProjectsFragment;

import java.util.Arrays;

public final class ActionClickListener3 implements View.OnClickListener {
    /**
     * Branch selector: 0 to 3 pick a named case, and any other value falls to the bottom-sheet
     * cancel.
     */
    public final int action;
    /**
     * Activity, fragment or dialog that the chosen branch acts on; its runtime type must match the
     * action.
     */
    public final Object target;

    public ActionClickListener3(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        boolean clickAllowed = true;
        switch (action) {
            case 0: {
                DaysDetailActivity daysDetailActivity = (DaysDetailActivity) this.target;
                int noValue = DaysDetailActivity.NO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(daysDetailActivity, "this$0");
                try {
                    // Resetting page to 1 before refreshData makes the reload start from the first
                    // page; any exception from either step is printed and swallowed.
                    daysDetailActivity.page = 1;
                    daysDetailActivity.refreshData();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            case 1: {
                ReminderTemplateActivity reminderTemplateActivity = (ReminderTemplateActivity) this.target;
                int defaultFlag = ReminderTemplateActivity.DEFAULT_FLAG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(reminderTemplateActivity, "this$0");
                // Debounce against the shared timestamp: a click within 600 ms of the last
                // accepted one is dropped and the timestamp is left alone, e.g. last 10,000 ms and
                // now 10,400 gives 400 and is ignored, while a click at 10,700 gives 700 and is
                // accepted.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                long lastClickTime = AppConstants.mLastClickTime;
                if (elapsedRealtime - lastClickTime < 600) {
                    clickAllowed = false;
                } else {
                    AppConstants.mLastClickTime = SystemClock.elapsedRealtime();
                }
                if (clickAllowed) {
                    AppCompatImageView appCompatImageView = (AppCompatImageView) reminderTemplateActivity.findCachedView(R.id.imageViewShare);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(appCompatImageView, "imageViewShare");
                    // Starts a share task over the imageViewShare view with the activity's label,
                    // passing no task parameters.
                    reminderTemplateActivity.new GenericShareTask(appCompatImageView, reminderTemplateActivity.label).execute(new Void[0]);
                    return;
                }
                return;
            }
            case 2: {
                SettingsActivity settingsActivity = (SettingsActivity) this.target;
                int defaultState = SettingsActivity.NO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                // Lifetime purchases have no subscription to manage
                if ((kotlin.text.StringsKt.equals(settingsActivity.getStoreUserData().getString(AppConstants.PREMIUM_SKUID), "prod.lifetime", false) || kotlin.text.StringsKt.equals(settingsActivity.getStoreUserData().getString(AppConstants.PREMIUM_SKUID), "prod.lifetime.offer", false)) || kotlin.text.StringsKt.equals(settingsActivity.getStoreUserData().getString(AppConstants.PREMIUM_SKUID), "prod.lifetime.sale", false)) {
                    return;
                }
                // A null or unmatched SKU reaches this point, since the null-safe, case-sensitive
                // comparisons above match only the three exact ids; the URL's sku and package
                // placeholders are filled from selectedLanguage and the package name, in that
                // order, and the URL is opened with ACTION_VIEW.
                String format = String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", Arrays.copyOf(new Object[]{settingsActivity.selectedLanguage, settingsActivity.getPackageName()}, 2));
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                Uri parse = Uri.parse(format);
                settingsActivity.startActivity(new Intent("android.intent.action.VIEW", parse));
                return;
            }
            case 3: {
                ImageCropFragment imageCropFragment = (ImageCropFragment) this.target;
                int defaultRequestFlag = ImageCropFragment.DEFAULT_REQUEST_FLAG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageCropFragment, "this$0");
                ((LinearLayout) imageCropFragment.findCachedView(R.id.linear_tap)).setVisibility(0);
                ((LinearLayout) imageCropFragment.findCachedView(R.id.linear_both)).setVisibility(8);
                // The tap row is shown and the two-button row hidden (0 and 8 are View.VISIBLE and
                // View.GONE) before the callback check, so the layout resets even when no callback
                // is set.
                kotlin.jvm.functions.Function1 cropDataCallback = imageCropFragment.selectionCallback;
                if (cropDataCallback == null) {
                    return;
                }
                // Only a registered selectionCallback receives the CropView's cropped data.
                cropDataCallback.invoke(((CropView) imageCropFragment.findCachedView(R.id.crop_view)).getCroppedData());
                return;
            }
            default: {
                com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) this.target;
                int requestCode = SavedProjectsFragment.defaultRequestCode;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "$dialog");
                // Same 600 ms shared debounce as the share branch; only an accepted click cancels
                // the dialog.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                long lastClickTime = AppConstants.mLastClickTime;
                if (elapsedRealtime - lastClickTime < 600) {
                    clickAllowed = false;
                } else {
                    AppConstants.mLastClickTime = SystemClock.elapsedRealtime();
                }
                if (clickAllowed) {
                    dialog.cancel();
                    return;
                }
                return;
            }
        }
    }
}
