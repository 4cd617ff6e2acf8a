/*
 * Moves a PanelFragment's tab strip so that tab position is shown as selected, with no partial
 * offset. It fails with an uninitialized-property exception if the fragment's binding is not yet
 * set.
 */
package editor.panel;

import app.databinding.EditorBinding;
import kotlin.jvm.internal.Intrinsics;

public final class ScrollToTabRunnable implements Runnable {

    public final int position;

    public final PanelFragment owner;

    public ScrollToTabRunnable(PanelFragment bottomsheethidelistener, int i) {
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
            // An offset of 0.0F pins the indicator on tab i, and the two true flags update the
            // selected text and the indicator position.
            editorbinding.tabLayout.setScrollPosition(i, 0.0F, true, true);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
