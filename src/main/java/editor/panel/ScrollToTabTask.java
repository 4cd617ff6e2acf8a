/*
 * Moves a PanelFragment's tab strip to the stored position, the same way ScrollToTabRunnable and
 * mode 0 of EmptyStateTask do. A missing binding throws instead of silently doing nothing.
 */
package editor.panel;

import app.databinding.EditorBinding;
import kotlin.jvm.internal.Intrinsics;

public final class ScrollToTabTask implements Runnable {

    public final int position;

    public final PanelFragment owner;

    public ScrollToTabTask(PanelFragment bottomsheethidelistener, int i) {
        owner = bottomsheethidelistener;
        position = i;
    }

    @Override
    public final void run() {
        PanelFragment bottomsheethidelistener = owner;
        int i = position;
        int j = PanelFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(bottomsheethidelistener, "this$0");
        EditorBinding editorbinding = bottomsheethidelistener.binding;
        if(editorbinding != null) {
            // Offset 0.0F means the indicator lands exactly on tab i, not between tabs.
            editorbinding.tabLayout.setScrollPosition(i, 0.0F, true, true);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
