/*
 * Restyles the issue radio label of the feedback screen when its toggle changes. Checked sets the
 * activity's isFeedback to false and colours the label text and its button tint dark grey;
 * unchecked colours both light grey. The same colour string feeds setTextColor and tintRadioButton
 * so text and tint stay matched.
 */
package app.listeners;

import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import com.talrivo.activities.FeedbackActivity;

public final class FeedbackToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final FeedbackActivity activity;

    public FeedbackToggleListener(FeedbackActivity activity){
        this.activity=activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        FeedbackActivity feedbackActivity =  this.activity;
        Intrinsics.checkNotNullParameter(feedbackActivity, "this$0");
        if (isChecked) {
            // Only the checked case writes isFeedback; unchecking leaves it unchanged, and
            // ToggleListener action 0 sets it to true when the feedback option is checked.
            feedbackActivity.isFeedback = false;
            TextView issueRadio = feedbackActivity.issueRadio;
            // Throws if issueRadio has not been assigned yet.
            Intrinsics.checkNotNull(issueRadio);
            issueRadio.setTextColor(Color.parseColor("#353535"));
            FeedbackActivity.tintRadioButton("#353535", feedbackActivity.issueRadio);
        } else {
            TextView issueRadio = feedbackActivity.issueRadio;
            Intrinsics.checkNotNull(issueRadio);
            issueRadio.setTextColor(Color.parseColor("#979797"));
            FeedbackActivity.tintRadioButton("#979797", feedbackActivity.issueRadio);
        }
    }
}
