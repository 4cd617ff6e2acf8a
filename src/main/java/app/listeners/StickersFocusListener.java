/*
 * Focus-change callback bound to a StickersActivity. On each focus change it only checks that the
 * held activity is non-null, throwing if it is null, and ignores the view and the focus flag.
 */
package app.listeners;

import android.view.View;

import com.talrivo.activities.StickersActivity;

public final class StickersFocusListener implements View.OnFocusChangeListener {
    public final StickersActivity activity;

    public StickersFocusListener(StickersActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        StickersActivity activity = this.activity;
        int flag = StickersActivity.DEFAULT_FLAG;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
    }
}
