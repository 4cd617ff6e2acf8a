/*
 * Makes a TextArtView visible inside the edit screen's parent layout through a Fade transition.
 * Fade(1) is Fade.IN with a duration of 0 ms, and only the text view is targeted. The view
 * therefore appears at once, and no other child of layoutParentEdit is animated by this
 * transition. The binding must be set before this runs, or reading it throws
 * UninitializedPropertyAccessException.
 */
package app.editing.listeners;

import android.view.View;

import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import databinding.EditActivityBinding;
import com.talrivo.editing.EditActivity;
import com.talrivo.editing.views.BackgroundConstrainLayout;
import com.talrivo.editing.views.textview.TextArtView;
import kotlin.jvm.internal.Intrinsics;

public final class ShowViewRunnable implements Runnable {
    public final EditActivity activity;
    public final TextArtView textView;

    @Override
    public final void run() {
        EditActivity activity = this.activity;
        View textView = this.textView;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(textView, "$textView");
        EditActivityBinding binding = activity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        BackgroundConstrainLayout layout = binding.layoutParentEdit;
        Intrinsics.checkNotNullExpressionValue(layout, "binding.layoutParentEdit");
        Transition fade = new Fade(1);
        fade.setDuration(0L);
        fade.addTarget(textView);
        // beginDelayedTransition must come before setVisibility so the transition captures the
        // visibility change; 0 is View.VISIBLE.
        TransitionManager.beginDelayedTransition(layout, fade);
        textView.setVisibility(0);
    }

    public ShowViewRunnable(EditActivity editActivity, TextArtView textArtView) {
        activity = editActivity;
        textView = textArtView;
    }
}
