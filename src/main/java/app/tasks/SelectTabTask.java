package app.tasks;

import com.google.android.material.tabs.TabLayout;
import com.talrivo.R;
import com.talrivo.activities.MainActivity;

import app.base.HomeFragment;

/**
 * Selects the tab at position in MainActivity's template tab strip, for the Create page's
 * HomeFragment (kind 1, the only kind posted). Nothing happens when there is no such tab.
 */
public final class SelectTabTask implements Runnable {
    public final int position;
    public final int kind;
    public final HomeFragment fragment;

    public SelectTabTask(int position, int kind, HomeFragment fragment) {
        this.position = position;
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        TabLayout tabLayout = (TabLayout) ((MainActivity) fragment.requireActivity()).findViewCached(R.id.tabLayoutTemplate);
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }
}
