/*
 * Starts a fresh search for the tag at position in SearchActivity.tagList, resetting pageNumber to
 * 1 and hasMore to false before calling searchTag.
 */
package app.listeners;

import com.talrivo.activities.SearchActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SearchItemRunnable implements Runnable {
   public final SearchActivity activity;
   public final int position;

   public SearchItemRunnable(SearchActivity activity, int position) {
      this.activity = activity;
      this.position = position;
   }

   @Override
   public final void run() {
      SearchActivity activity = this.activity;
      int position = this.position;
      int companion = SearchActivity.DEFAULT_VALUE;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      activity.pageNumber = 1;
      activity.hasMore = false;
      // position must be a valid index into tagList when this runs; otherwise get throws.
      activity.searchTag(activity.tagList.get(position).getName());
   }
}
