/*
 * Tap handler whose action code picks what happens. Code 0 shares the reminder image to WhatsApp
 * from the reminder screen. Code 1 shares the saved image to Instagram from the save screen. Any
 * other code opens the feedback screen from settings. The stored activity is cast to the subclass
 * each branch needs, so the code passed at construction must match the activity actually given.
 * Both share branches go through the shared 600 ms tap guard, while opening feedback does not.
 */
package app.listeners;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.talrivo.R;
import com.talrivo.activities.BaseShareActivity;
import com.talrivo.activities.FeedbackActivity;
import com.talrivo.activities.ReminderTemplateActivity;
import com.talrivo.activities.SaveTemplateActivity;
import com.talrivo.activities.SettingsActivity;

import app.asset.AppConstants;

import kotlin.jvm.internal.Intrinsics;

public final class ShareOptionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Any code other than 0 or 1 treats activity as a
     * SettingsActivity.
     */
    public final int action;
    public final BaseShareActivity activity;

    /**
     * The activity comes first and the code second, unlike ActionClickListener and
     * ToolbarActionClickListener, which take the code first.
     */
    public ShareOptionClickListener(BaseShareActivity baseShareActivity, int i) {
        this.action = i;
        this.activity = baseShareActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        boolean clickAllowed = true;
        if (i == 0) {
            ReminderTemplateActivity reminderTemplateActivity = (ReminderTemplateActivity) this.activity;
            int defaultFlag = ReminderTemplateActivity.DEFAULT_FLAG;
            Intrinsics.checkNotNullParameter(reminderTemplateActivity, "this$0");
            // A tap within 600 ms of the last accepted one, from any listener sharing
            // AppConstants.serverTimeOffset, is dropped.
            if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
                AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
            } else {
                clickAllowed = false;
            }
            if (clickAllowed) {
                AppCompatImageView appCompatImageView = (AppCompatImageView) reminderTemplateActivity._$_findCachedViewById(R.id.imageViewWhatsApp);
                Intrinsics.checkNotNullExpressionValue(appCompatImageView, "imageViewWhatsApp");
                // The icon view is passed along with label, the image path the reminder screen
                // read from its intent.
                reminderTemplateActivity.shareToWhatsApp(appCompatImageView, reminderTemplateActivity.label);
            }
        } else if (i != 1) {
            SettingsActivity settingsActivity = (SettingsActivity) this.activity;
            int noValue = SettingsActivity.NO_VALUE;
            Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
            // Feedback opens on every tap, with no tap guard.
            settingsActivity.startActivity(new Intent(settingsActivity.getActivity(), FeedbackActivity.class));
        } else {
            SaveTemplateActivity saveTemplateActivity = (SaveTemplateActivity) this.activity;
            int emptyFlag = SaveTemplateActivity.EMPTY_FLAG;
            Intrinsics.checkNotNullParameter(saveTemplateActivity, "this$0");
            if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
                AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
            } else {
                clickAllowed = false;
            }
            if (clickAllowed) {
                AppCompatImageView appCompatImageView2 = (AppCompatImageView) saveTemplateActivity.viewCached(R.id.imageViewInstagram);
                Intrinsics.checkNotNullExpressionValue(appCompatImageView2, "imageViewInstagram");
                // The activity is passed both as the receiver and as the first argument, together
                // with the Instagram icon view and imagePath.
                saveTemplateActivity.shareToInstagram(saveTemplateActivity, appCompatImageView2, saveTemplateActivity.imagePath);
            }
        }
    }
}
