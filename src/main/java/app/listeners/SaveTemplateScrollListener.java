/*
 * Scroll-change callback for SaveTemplateActivity that looks up the nestedScrollContent view each
 * time the view tree reports a scroll. The lookup and the cast to ConstraintLayout run inside a
 * try block, so any exception they throw is printed instead of leaving the scroll dispatch.
 */
package app.listeners;

import com.talrivo.R;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talrivo.activities.SaveTemplateActivity;

public final class SaveTemplateScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final SaveTemplateActivity activity;

    public SaveTemplateScrollListener(SaveTemplateActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.ViewTreeObserver.OnScrollChangedListener
    public final void onScrollChanged() {
        SaveTemplateActivity activity = this.activity;
        int flag = SaveTemplateActivity.EMPTY_FLAG;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        try {
            ConstraintLayout layout = (ConstraintLayout) activity.viewCached(R.id.nestedScrollContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
