/*
 * On a long press over a saved project it hides the full-view container if it is shown, then
 * toggles that position's selection in the fragment.
 */
package app.base;

import com.talrivo.R;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.talrivo.fragments.SavedProjectsFragment;

/**
 * Long click on a saved project: hides the overlay layout and toggles the item's selection.
 */
 public final class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
    public final SavedProjectsFragment fragment;

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        SavedProjectsFragment savedProjectsFragment = this.fragment;
        int defaultRequestCode = SavedProjectsFragment.defaultRequestCode;
        // 0 is View.VISIBLE and 8 is View.GONE.
        if (((FrameLayout) savedProjectsFragment.findCachedViewById(R.id.full_view_container)).getVisibility() == 0) {
            ((FrameLayout) savedProjectsFragment.findCachedViewById(R.id.full_view_container)).setVisibility(8);
        }
        savedProjectsFragment.toggleSelection(position);
        // false reports the long press to the AdapterView as not consumed.
        return false;
    }

    public ItemLongClickHandler(SavedProjectsFragment fragment) {
        this.fragment = fragment;
    }
}
