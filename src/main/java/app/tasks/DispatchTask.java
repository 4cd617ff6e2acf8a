/*
 * Runnable that performs one of four deferred jobs chosen by kind. Kind 0 tells a transport
 * JobService that its job finished, and kind 1 delivers a posted event to the subscriber held as a
 * map entry's key. Kind 2 appends a page of search results to a SearchActivity, and any other kind
 * appends a page of stickers to a StickersFragment. The target and argument must match the types
 * cast for that kind, or run throws ClassCastException.
 */
package app.tasks;

import android.app.job.JobParameters;
import android.app.job.JobService;

import androidx.recyclerview.widget.RecyclerView;

import app.asset.AppConstants;
import app.base.StickersFragment;
import app.ui.adapters.BaseItemAdapter;
import app.ui.adapters.StoryListAdapter;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.talrivo.activities.SearchActivity;

import events.PostedEvent;
import events.Subscriber;

import java.util.ArrayList;
import java.util.Map;

public final class DispatchTask implements Runnable {
    public final Object target;
    public final Object argument;
    public final int kind;

    public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int taskKind = this.kind;
        Object arg = this.argument;
        Object owner = this.target;
        switch (taskKind) {
            case 0:
                JobService jobService = (JobInfoSchedulerService) owner;
                JobParameters jobParameters = (JobParameters) arg;
                int serviceValue = JobInfoSchedulerService.h;
                // The false argument tells JobScheduler not to reschedule the job.
                jobService.jobFinished(jobParameters, false);
                return;
            case 1:
                // For events the target is a map entry whose key is the subscriber; the entry's
                // value is not used.
                Map.Entry entry = (Map.Entry) owner;
                ((Subscriber) entry.getKey()).onEvent((PostedEvent) arg);
                return;
            case 2:
                SearchActivity activity = (SearchActivity) owner;
                ArrayList dataBeans = (ArrayList) arg;

                int defaultValue = SearchActivity.DEFAULT_VALUE;
                // With no adapter yet, the page is dropped and only the activity flags below are
                // updated.
                if (activity.templateAdapter != null) {
                    int size = activity.searchResults.size();
                    int matchIndex = -1;
                    boolean found = false;
                    // The loop does not stop at the first hit, so matchIndex ends at the last
                    // loader row. For example, five results with the loader at index 4 give
                    // matchIndex 4.
                    for (int index = 0; index < size; index++) {
                        if (activity.searchResults.get(index).getViewType() == AppConstants.LOADER_VIEW_TYPE) {
                            found = true;
                            matchIndex = index;
                        }
                    }
                    // Removing the loader row first keeps the insert range below right. With 5
                    // results and the loader at 4, removal leaves 4, adding 10 gives 14, and the
                    // range starts at 14 - 10 = 4 with count 10.
                    if (found && matchIndex != -1) {
                        activity.searchResults.remove(matchIndex);
                        final RecyclerView.Adapter adapter = activity.templateAdapter;
                        adapter.notifyItemRemoved(matchIndex);
                    }
                    activity.searchResults.addAll(dataBeans);
                    final StoryListAdapter storyListAdapter = activity.templateAdapter;
                    storyListAdapter.differ.submitList(activity.searchResults);
                    final RecyclerView.Adapter adapter2 = activity.templateAdapter;
                    adapter2.notifyItemRangeInserted(activity.searchResults.size() - dataBeans.size(), dataBeans.size());

                    final RecyclerView.Adapter adapter3 = activity.templateAdapter;
                    adapter3.notifyItemRangeChanged(activity.searchResults.size() - dataBeans.size(), dataBeans.size());
                    final StoryListAdapter storyListAdapter2 = activity.templateAdapter;
                    storyListAdapter2.isLoading = false;
                }
                // Both flags are reset whether or not an adapter exists, and hasMore is always set
                // to true here.
                activity.isLoading = false;
                activity.hasMore = true;
                return;
            default:
                StickersFragment fragment = (StickersFragment) owner;
                ArrayList stickerBeans = (ArrayList) arg;

                int defaultMode = StickersFragment.DEFAULT_MODE;

                // Same append as kind 2, except that the row removed is the one whose view type
                // equals AppConstants.GRID_SPAN_COUNT and no differ is used. Without an adapter
                // only fragment.isLoading is cleared.
                if (fragment.stickerAdapter != null) {
                    int stickerCount = fragment.stickerList.size();
                    int stickerMatchIndex = -1;
                    boolean stickerFound = false;
                    // As above, the last matching position wins.
                    for (int position = 0; position < stickerCount; position++) {
                        if (fragment.stickerList.get(position).getViewType() == AppConstants.GRID_SPAN_COUNT) {
                            stickerFound = true;
                            stickerMatchIndex = position;
                        }
                    }
                    if (stickerFound && stickerMatchIndex != -1) {
                        fragment.stickerList.remove(stickerMatchIndex);
                        final RecyclerView.Adapter adapter4 = fragment.stickerAdapter;
                        adapter4.notifyItemRangeRemoved(stickerMatchIndex, 1);
                    }
                    fragment.stickerList.addAll(stickerBeans);
                    final RecyclerView.Adapter adapter5 = fragment.stickerAdapter;
                    // The insert range starts at the old end of the list: the size after the
                    // append minus the number of new items.
                    adapter5.notifyItemRangeInserted(fragment.stickerList.size() - stickerBeans.size(), stickerBeans.size());
                    final BaseItemAdapter baseItemAdapter = fragment.stickerAdapter;
                    baseItemAdapter.isLoading = false;
                }
                fragment.isLoading = false;
        }
    }
}
