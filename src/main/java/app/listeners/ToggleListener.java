/*
 * Handles checked-state changes for two screens, chosen by the action code. Action 0 restyles the
 * feedback radio label of a FeedbackActivity and sets isFeedback to true when checked. Any other
 * action shows or hides the image preview of an EditActivity. The owner is stored as
 * BaseShareActivity and cast per action, so it must match the code.
 */
package app.listeners;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import com.talrivo.activities.BaseShareActivity;
import com.talrivo.activities.FeedbackActivity;
import com.talrivo.editing.EditActivity;
import databinding.EditActivityBinding;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 selects the FeedbackActivity branch; any other value selects the EditActivity branch.
     */
    public final int action;

    public final BaseShareActivity owner /* FeedbackActivity or EditActivity, depending on action */;

    public ToggleListener(BaseShareActivity feedbackActivity, int _action) {
        this.action = _action;
        this.owner = feedbackActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.action) {
            case 0:
                FeedbackActivity feedbackActivity = (FeedbackActivity) this.owner;
                Intrinsics.checkNotNullParameter(feedbackActivity, "this$0");
                if (isChecked) {
                    // Only the checked case writes isFeedback; FeedbackToggleListener sets it to
                    // false when the issue option is checked.
                    feedbackActivity.isFeedback = true;
                    TextView feedbackRadio = feedbackActivity.feedbackRadio;
                    // Throws if feedbackRadio has not been assigned yet.
                    Intrinsics.checkNotNull(feedbackRadio);
                    feedbackRadio.setTextColor(Color.parseColor("#353535"));
                    FeedbackActivity.tintRadioButton("#353535", feedbackActivity.feedbackRadio);
                } else {
                    TextView feedbackRadio = feedbackActivity.feedbackRadio;
                    Intrinsics.checkNotNull(feedbackRadio);

                    // Light grey for the unselected state; the same colour string feeds
                    // setTextColor and the tint so they stay matched.
                    feedbackRadio.setTextColor(Color.parseColor("#979797"));
                    FeedbackActivity.tintRadioButton("#979797", feedbackActivity.feedbackRadio);
                }
                break;

            default:
                EditActivity mainActivity = (EditActivity) this.owner;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                EditActivityBinding binding = mainActivity.binding;
                // The binding is set up later than construction; reading it before then goes to
                // the throw below.
                if(binding != null){
                    View imgPreview = binding.imagePreview;
                    Intrinsics.checkNotNullExpressionValue(imgPreview, "binding.imagePreview");
                    // Checked shows the preview; unchecked uses GONE, so the view also gives up
                    // its layout space.
                    imgPreview.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }else{
                    // Mirrors a Kotlin lateinit read: throws UninitializedPropertyAccessException
                    // naming binding.
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
        }
    }
}
