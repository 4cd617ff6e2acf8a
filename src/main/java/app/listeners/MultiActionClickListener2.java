/*
 * Handles four buttons by selector: closing an AlertDialog, opening the purchase policy page,
 * switching from settings to the language screen, and returning edited text from
 * TextWorkSpaceActivity to its caller. target must have the type each case casts to. Every
 * selector outside 0 to 2 takes the text workspace branch.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talrivo.R;
import com.talrivo.activities.DaysDetailActivity;
import com.talrivo.activities.LanguagesActivityNew;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SettingsActivity;
import com.talrivo.activities.TextWorkSpaceActivity;
import com.talrivo.activities.WebViewActivity;

import app.asset.AppConstants;
import app.asset.UiHelpers;

public final class MultiActionClickListener2 implements View.OnClickListener {
    public final int selector;
    public final Object target;

    public MultiActionClickListener2(int selector, Object target) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0: {
                androidx.appcompat.app.AlertDialog alertDialog = (androidx.appcompat.app.AlertDialog) target;
                int flag = DaysDetailActivity.NO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
                alertDialog.dismiss();
                break;
            }
            case 1: {
                PlusActivity plusActivity = (PlusActivity) target;
                int flag = PlusActivity.DEFAULT_FLAG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(plusActivity, "this$0");
                androidx.appcompat.app.AppCompatActivity activity = plusActivity.getActivity();
                // The URL is read from stored user data rather than a constant, then passed to
                // WebViewActivity with a fixed title.
                String url = plusActivity.getStoreUserData().getString(AppConstants.PRO_PRIVACY_URL);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("title", "Purchase Policy");
                intent.putExtra("url", url);
                plusActivity.startActivity(intent);
                break;
            }
            case 2: {
                SettingsActivity settingsActivity = (SettingsActivity) target;
                int flag = SettingsActivity.NO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                Intent intent = new Intent(settingsActivity.getActivity(), LanguagesActivityNew.class);
                settingsActivity.startActivity(intent);
                // Settings is finished right after the language screen starts, so back from that
                // screen does not return here.
                settingsActivity.finish();
                break;
            }
            default: {
                TextWorkSpaceActivity textWorkSpaceActivity = (TextWorkSpaceActivity) target;
                int flag = TextWorkSpaceActivity.ALIGN_START;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(textWorkSpaceActivity, "this$0");
                AppCompatEditText editText = (AppCompatEditText) textWorkSpaceActivity.getCachedView(R.id.editTextTextWorkSpace);
                String enteredText = String.valueOf(editText.getText());
                boolean shouldShowSnackBar = true;
                // Only whitespace counts as empty, because Kotlin's trim strips characters for
                // which isWhitespace is true. Example: "   " trims to length 0 and shows the
                // snackbar, while " hi " trims to "hi", length 2, and passes.
                int length = kotlin.text.StringsKt.trim(enteredText).toString().length();
                if (length != 0) {
                    shouldShowSnackBar = false;
                }
                if (shouldShowSnackBar) {
                    ConstraintLayout constraintLayout = (ConstraintLayout) textWorkSpaceActivity.getCachedView(R.id.layoutTextWorkSpace);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(constraintLayout, "layoutTextWorkSpace");
                    UiHelpers.CommonUtils.showSnackbar(constraintLayout, textWorkSpaceActivity.getString(R.string.enter_text));
                } else {
                    AppCompatEditText editText2 = (AppCompatEditText) textWorkSpaceActivity.getCachedView(R.id.editTextTextWorkSpace);
                    // The returned text is read again without trimming, so " hi " goes back with
                    // its spaces.
                    textWorkSpaceActivity.text = String.valueOf(editText2.getText());
                    Intent intent = new Intent();
                    // The result carries textIndex as it was, next to the new text, under
                    // RESULT_OK. finish() then delivers it to the caller that started this
                    // activity for a result.
                    intent.putExtra("textIndex", textWorkSpaceActivity.textIndex);
                    intent.putExtra("text", textWorkSpaceActivity.text);
                    textWorkSpaceActivity.setResult(Activity.RESULT_OK, intent);
                    textWorkSpaceActivity.finish();
                }
                break;
            }
        }
    }
}
