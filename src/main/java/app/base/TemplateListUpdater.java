/*
 * Merges one fetched page into the fragment's template list. It drops the first loader row,
 * appends the new items, hands the list to the adapter's differ and reports the inserted range,
 * then clears the loading flags.
 */
package app.base;

import androidx.recyclerview.widget.RecyclerView;

import app.asset.AppConstants;
import app.ui.adapters.StoryListAdapter;

import com.talrivo.fragments.TemplatesFragment;

import java.util.ArrayList;

/**
 * Appends a loaded page of templates to the list and notifies the adapter.
 */
 public final class TemplateListUpdater implements Runnable {
    public final ArrayList dataBeans;
    public final TemplatesFragment fragment;

    public TemplateListUpdater(TemplatesFragment templatesFragment, ArrayList dataBeans) {
        this.fragment = templatesFragment;
        this.dataBeans = dataBeans;
    }

    @Override
    public final void run() {
        TemplatesFragment templatesFragment = this.fragment;
        ArrayList newItems = this.dataBeans;
        int defaultPosition = TemplatesFragment.DEFAULT_POSITION;
        // Without an adapter the list is left untouched, but the fragment's loading flags below
        // are still reset.
        if (templatesFragment.adapter != null) {
            int size = templatesFragment.templates.size();
            boolean found = false;
            int foundIndex = -1;
            int index = 0;
            // Remove the first item of this view type before appending the new page
            while (true) {
                if (index >= size) {
                    break;
                } else if (templatesFragment.templates.get(index).getViewType() == AppConstants.LOADER_VIEW_TYPE) {
                    found = true;
                    foundIndex = index;
                    break;
                } else {
                    index++;
                }
            }
            // Only the first loader row is removed; any later ones stay.
            if (found && foundIndex != -1) {
                templatesFragment.templates.remove(foundIndex);
                RecyclerView.Adapter adapter = templatesFragment.adapter;
                adapter.notifyItemRemoved(foundIndex);
            }
            templatesFragment.templates.addAll(newItems);
            StoryListAdapter storyListAdapter = templatesFragment.adapter;
            // The fragment's list object itself is passed to submitList.
            storyListAdapter.differ.submitList(templatesFragment.templates);
            RecyclerView.Adapter adapter2 = templatesFragment.adapter;
            // The range starts at the old end. For example, 10 rows with one loader become 9, and
            // adding 5 gives 14, so the range starts at 14 - 5 = 9 with a count of 5.
            adapter2.notifyItemRangeInserted(templatesFragment.templates.size() - newItems.size(), newItems.size());
            RecyclerView.Adapter adapter3 = templatesFragment.adapter;
            adapter3.notifyItemRangeChanged(templatesFragment.templates.size() - newItems.size(), newItems.size());
            StoryListAdapter storyAdapter = templatesFragment.adapter;
            storyAdapter.isLoading = false;
        }
        // Set after the adapter work, and also when the adapter is null.
        templatesFragment.isLoading = false;
        templatesFragment.isLoaded = true;
    }
}
