/*
 * Dispatches a click to one of six screens, chosen by the action code given at construction, and
 * casts the stored target to the type that code expects. Actions 0, 1 and the default first pass a
 * 600 ms click throttle kept in the static AppConstants.serverTimeOffset, the same field the other
 * throttled listeners here use. They then share an image or clear the editor selection. Action 2
 * opens the store subscription page for non-lifetime buyers, 3 resets the sticker search and 4
 * runs the crop fragment's ready callback.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.asset.AppConstants;
import kotlin.jvm.internal.Intrinsics;
import com.talrivo.R;
import com.talrivo.activities.ReminderTemplateActivity;
import com.talrivo.activities.SaveTemplateActivity;
import com.talrivo.activities.SettingsActivity;
import com.talrivo.activities.StickersActivity;
import com.talrivo.croppy.ui.ImageCropFragment;
import com.talrivo.editing.EditActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import java.util.Arrays;

public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick. Values 0 to 4 have their own cases and any other value
     * falls to the EditActivity branch, so action and target must be paired correctly at
     * construction.
     */
    public final int action;

    /**
     * Held as Object and cast per action. A target of the wrong type for its action fails with
     * ClassCastException at click time, not at construction.
     */
    public final Object target;

    public ActionClickListener2(int action, Object owner){
        this.action = action;
        this.target = owner;
    }

    @Override
    public void onClick(View v) {
        switch (this.action){
            case 0:
                boolean st5;
                final ReminderTemplateActivity reminderTemplateActivity = (ReminderTemplateActivity) this.target;
                Intrinsics.checkNotNullParameter(reminderTemplateActivity, "this$0");
                // Throttle: the click is accepted only if at least 600 ms of elapsedRealtime have
                // passed since the last accepted click, and then the current time is recorded. For
                // example, with the last accepted click at 10,000 ms, a click at 10,400 gives 400,
                // is dropped and leaves the stamp alone; a click at 10,650 gives 650, is accepted
                // and moves the stamp to 10,650.
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600L) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
                    st5 = true;
                } else {
                    st5 = false;
                }
                if (st5) {
                    AppCompatImageView appCompatImageView = (AppCompatImageView) reminderTemplateActivity._$_findCachedViewById(R.id.imageViewFacebook);
                    Intrinsics.checkNotNullExpressionValue(appCompatImageView, "imageViewFacebook");
                    // Passes the cached image view and the activity's label to the activity's own
                    // share method.
                    reminderTemplateActivity.shareToFacebook(appCompatImageView, reminderTemplateActivity.label);
                }
                break;

            case 1:
                boolean st4;
                final SaveTemplateActivity saveTemplateActivity = (SaveTemplateActivity) this.target;
                Intrinsics.checkNotNullParameter(saveTemplateActivity, "this$0");
                // Same 600 ms throttle; because the timestamp is static, an accepted click on any
                // throttled button also blocks this one for 600 ms.
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600L) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
                    st4 = true;
                } else {
                    st4 = false;
                }
                if (st4) {
                    AppCompatImageView appCompatImageView = (AppCompatImageView) saveTemplateActivity.viewCached(R.id.imageViewShare);
                    Intrinsics.checkNotNullExpressionValue(appCompatImageView, "imageViewShare");
                    saveTemplateActivity.shareImage(appCompatImageView, saveTemplateActivity.imagePath);
                }
                break;

            case 2:
                final SettingsActivity settingsActivity = (SettingsActivity) this.target;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                // Opens the subscription page only when the stored premium SKU string contains
                // none of the three lifetime product strings; for any such SKU the click does
                // nothing.
                if (!StringsKt.contains(settingsActivity.getStoreUserData().getString(AppConstants.PREMIUM_SKUID), "prod.lifetime", false) && !StringsKt.contains(settingsActivity.getStoreUserData().getString(AppConstants.PREMIUM_SKUID), "prod.lifetime.offer", false) && !StringsKt.contains(settingsActivity.getStoreUserData().getString(AppConstants.PREMIUM_SKUID), "prod.lifetime.sale", false)) {
                    // The activity's selectedLanguage is the single %s argument; Arrays.copyOf
                    // only wraps that one value as the varargs array.
                    String format = String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=com.example.app", Arrays.copyOf(new Object[]{settingsActivity.selectedLanguage}, 1));
                    Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                    Uri parse = Uri.parse(format);
                    // ACTION_VIEW on the parsed Uri lets the system choose the handler;
                    // startActivity throws ActivityNotFoundException if none exists.
                    settingsActivity.startActivity(new Intent("android.intent.action.VIEW", parse));
                    return;
                }
                return;

            case 3:
                final StickersActivity stickersActivity = (StickersActivity) this.target;
                Intrinsics.checkNotNullParameter(stickersActivity, "this$0");
                // No throttle on this path, so repeated taps each reset the search.
                stickersActivity.resetSearch();
                break;

            case 4:
                final ImageCropFragment imageCropFragment = (ImageCropFragment) this.target;
                Intrinsics.checkNotNullParameter(imageCropFragment, "this$0");
                // The callback may be unset; then the click has no effect.
                Function0<Unit> onReadyCallback = imageCropFragment.onReadyCallback;
                if (onReadyCallback != null) {
                    onReadyCallback.invoke();
                }
                break;

            // Reached by 5 and by any action value not listed above.
            default: // 5
                boolean st3;
                final EditActivity editActivity = (EditActivity) this.target;
                Intrinsics.checkNotNullParameter(editActivity, "this$0");
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600L) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
                    st3 = true;
                } else {
                    st3 = false;
                }
                // Only an accepted click clears the selection; a throttled one is ignored.
                if (st3) editActivity.clearSelection();
                break;
        }
    }
}
