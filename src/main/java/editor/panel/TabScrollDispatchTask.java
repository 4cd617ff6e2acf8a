/*
 * Dispatches a tab move to one of two fragments. For a PanelFragment, it scrolls the binding's tab
 * strip straight to the position. For a HomeFragment, it checks that the main activity's template
 * tab layout has tabs. It then posts a SelectTabTask for that position on the layout, to run 100
 * ms later. Both paths read the target's state when the task runs, not when it is built.
 */
package editor.panel;

import app.base.HomeFragment;
import app.base.ResourceDownloadFragment;
import app.databinding.EditorBinding;
import app.tasks.SelectTabTask;
import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.tabs.TabLayout;
import com.talrivo.R;
import com.talrivo.activities.MainActivity;

/**
 * mode picks the target type. With 0 the target must be a PanelFragment, and with any
 * other value a HomeFragment. A mismatched target fails its cast in run().
 */
public final class TabScrollDispatchTask implements Runnable {

    /**
     * Passed to setScrollPosition in mode 0, or handed to SelectTabTask in other modes.
     */
    public final int position;

    public final ResourceDownloadFragment target;
    public final int mode;

    public TabScrollDispatchTask(ResourceDownloadFragment bottomsheethidelistener, int i, int mode) {
        this.mode = mode;
        target = bottomsheethidelistener;
        position = i;
    }

    public final void run(){
        switch (mode) {
            case 0: {
                PanelFragment bottomsheethidelistener = (PanelFragment) target;
                int i = position;
                int j = PanelFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(bottomsheethidelistener, "this$0");
                EditorBinding editorbinding = bottomsheethidelistener.binding;
                if (editorbinding != null) {
                    // Offset 0.0F places the indicator exactly on tab i, with the selected text
                    // and the indicator both updated.
                    editorbinding.tabLayout.setScrollPosition(i, 0.0F, true, true);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                break;
            }
            default: {
                // The hosting activity must be a MainActivity, or the casts below throw.
                HomeFragment homefragment = (HomeFragment) target;
                int i = position;
                int j = HomeFragment.DEFAULT_TAB_INDEX;
                Intrinsics.checkNotNullParameter(homefragment, "this$0");
                // With no tabs nothing is posted. Otherwise the selection is delayed by 100 ms on
                // the layout's queue, so it runs after work already posted there.
                if (((TabLayout) ((MainActivity) homefragment.requireActivity()).findViewCached(R.id.tabLayoutTemplate)).getTabCount() > 0) {
                    ((TabLayout) ((MainActivity) homefragment.requireActivity()).findViewCached(R.id.tabLayoutTemplate)).postDelayed(new SelectTabTask(i, 1, homefragment), 100L);
                }
                break;
            }
        }
    }
}
