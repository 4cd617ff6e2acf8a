/*
 * Runs deferred UI work selected by type. Type 0 appends a page of loaded items to a
 * FeatureDetailActivity list and refreshes its adapter. Every other type hands a Data item and an
 * EditActivity to the content action handler. target and payload are cast according to type, so a
 * mismatched pair fails with ClassCastException.
 */
package app.listeners;

import app.ui.adapters.StoryListAdapter;
import app.asset.AppConstants;
import com.talrivo.activities.FeatureDetailActivity;
import com.talrivo.editing.EditActivity;
import com.talrivo.pojos.Data;

import java.util.ArrayList;

public final class DataUpdateTask implements Runnable {
    public final Object target;
    public final Object payload;
    public final int type;

    public DataUpdateTask(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                FeatureDetailActivity featureDetailActivity = (FeatureDetailActivity) this.target;
                ArrayList arrayList = (ArrayList) this.payload;
                int noValue = FeatureDetailActivity.NO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(featureDetailActivity, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(arrayList, "$dataBeans");
                // Without an adapter, the list is left untouched, but the loading and ready flags
                // below are still set.
                if (featureDetailActivity.adapter != null) {
                    int size = featureDetailActivity.dataList.size();
                    boolean found = false;
                    int index = -1;
                    // The last entry of this view type is removed before the new items are appended.
                    for (int i = 0; i < size; i++) {
                        if (featureDetailActivity.dataList.get(i).getViewType() == AppConstants.LOADER_VIEW_TYPE) {
                            found = true;
                            index = i;
                        }
                    }
                    // When no loader entry exists, nothing is removed and no removal is reported.
                    if (found && index != -1) {
                        featureDetailActivity.dataList.remove(index);
                        StoryListAdapter storyListAdapter = featureDetailActivity.adapter;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(storyListAdapter);
                        storyListAdapter.notifyItemRemoved(index);
                    }
                    // The list is extended in place, and that same list object is then submitted
                    // to the differ.
                    featureDetailActivity.dataList.addAll(arrayList);
                    StoryListAdapter storyListAdapter2 = featureDetailActivity.adapter;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(storyListAdapter2);
                    storyListAdapter2.differ.submitList(featureDetailActivity.dataList);
                    StoryListAdapter storyListAdapter3 = featureDetailActivity.adapter;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(storyListAdapter3);
                    // The inserted range starts at the new size minus the page size. For example,
                    // with 10 items left after removing the loader and a page of 5, the size
                    // becomes 15 and positions 10 to 14 are reported as inserted, then as changed.
                    storyListAdapter3.notifyItemRangeInserted(featureDetailActivity.dataList.size() - arrayList.size(), arrayList.size());
                    StoryListAdapter storyListAdapter4 = featureDetailActivity.adapter;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(storyListAdapter4);
                    storyListAdapter4.notifyItemRangeChanged(featureDetailActivity.dataList.size() - arrayList.size(), arrayList.size());
                    StoryListAdapter storyListAdapter5 = featureDetailActivity.adapter;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(storyListAdapter5);
                    // isLoading is cleared on the adapter here and on the activity below, and
                    // isReady is set whether or not an adapter exists.
                    storyListAdapter5.isLoading = false;
                }
                featureDetailActivity.isLoading = false;
                featureDetailActivity.isReady = true;
                return;
            }
            default: {
                // Every type other than 0 takes this branch, with target used as the Data and
                // payload used as the EditActivity.
                com.talrivo.editing.ContentActionHandler.Companion.handleContentAction((Data) this.target, (EditActivity) this.payload);
                return;
            }
        }
    }
}
