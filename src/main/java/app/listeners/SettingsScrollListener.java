/*
 * Ties the settings app bar's shadow to the vertical position of the scroll view. The shadow is
 * recomputed on every scroll change of the view tree this listener is registered on.
 */
package app.listeners;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.appbar.AppBarLayout;
import com.talrivo.R;
import com.talrivo.activities.SettingsActivity;

import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;

public final class SettingsScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final SettingsActivity activity;

    public SettingsScrollListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    // Raises the app bar elevation with the scroll offset, up to 8
    @Override
    public final void onScrollChanged() {
        SettingsActivity settingsActivity = this.activity;
        int noValue = SettingsActivity.NO_VALUE;
        Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        try {
            NestedScrollView nestedScrollView = (NestedScrollView) settingsActivity.findCachedViewById(R.id.scrollvw);
            // The update is skipped when the scroll view cannot be found.
            if (nestedScrollView != null) {
                // Past a 64 px offset the elevation is fixed at 8. Below that it is offset / 8 in
                // integer division, so 0 gives 0, 20 gives 2 and 64 gives 8, and both branches
                // meet at 8.
                if (((NestedScrollView) settingsActivity.findCachedViewById(R.id.scrollvw)).computeVerticalScrollOffset() > 64) {
                    AppBarLayout appBarLayout = (AppBarLayout) settingsActivity.findCachedViewById(R.id.appBarSettings);
                    ViewCompat.setElevation(appBarLayout, 8.0f);
                    return;
                }
                AppBarLayout appBarLayout2 = (AppBarLayout) settingsActivity.findCachedViewById(R.id.appBarSettings);
                float computeVerticalScrollOffset = (float) (((NestedScrollView) settingsActivity.findCachedViewById(R.id.scrollvw)).computeVerticalScrollOffset() / 8);
                ViewCompat.setElevation(appBarLayout2, computeVerticalScrollOffset);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so a failing scroll event leaves the elevation
            // unchanged.
            e.printStackTrace();
        }
    }
}
