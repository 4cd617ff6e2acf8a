/*
 * Applies work handed to it by id once it is posted. Id 0 merges a page of sticker search results
 * into StickersActivity's list, replacing the trailing loading row. Any other id starts
 * MaskViewTask on a view in EditActivity. payload is cast to the type its branch expects: an
 * ArrayList for id 0 and a MaskImageView otherwise.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.editing.gestures.MaskImageView;
import app.ui.adapters.BaseItemAdapter;
import app.asset.AppConstants;
import kotlin.jvm.internal.Intrinsics;
import com.talrivo.activities.BaseShareActivity;
import com.talrivo.activities.StickersActivity;
import com.talrivo.editing.EditActivity;

import java.util.ArrayList;

public final class DispatchRunnable implements Runnable {
   public final int classId;
   public final BaseShareActivity activity;
   public final Object payload;

   public DispatchRunnable(BaseShareActivity activity, Object payload, int classId) {
      this.classId = classId;
      this.activity = activity;
      this.payload = payload;
   }

   @Override
   public final void run() {
      switch (this.classId) {
         case 0: {
            StickersActivity stickersActivity = (StickersActivity) this.activity;
            ArrayList dataBeans = (ArrayList) this.payload;
            int companion = StickersActivity.Companion;
            Intrinsics.checkNotNullParameter(stickersActivity, "this$0");
            Intrinsics.checkNotNullParameter(dataBeans, "$dataBeans");
            // When the search adapter is null, nothing is done and the results are not added.
            if (stickersActivity.searchAdapter != null) {
               int size = stickersActivity.stickers.size();
               int found = 0;
               int loaderIndex = -1;

               // Find the last loading item in the list
               for (int index = 0; index < size; index++) {
                  // A row counts as loading when its view type equals
                  // AppConstants.GRID_SPAN_COUNT. The loop keeps the last match.
                  if (stickersActivity.stickers.get(index).getViewType() == AppConstants.GRID_SPAN_COUNT) {
                     loaderIndex = index;
                     found = 1;
                  }
               }

               if (found != 0 && loaderIndex != -1) {
                  // The loading row is removed and reported before the new items are added, so the
                  // inserted range below is computed from the list without it.
                  stickersActivity.stickers.remove(loaderIndex);
                  RecyclerView.Adapter adapter = stickersActivity.searchAdapter;
                  Intrinsics.checkNotNull(adapter);
                  adapter.notifyItemRangeRemoved(loaderIndex, 1);
               }

               stickersActivity.stickers.addAll(dataBeans);
               RecyclerView.Adapter adapter = stickersActivity.searchAdapter;
               Intrinsics.checkNotNull(adapter);
               // Example: 10 rows including the loader become 9 after removal. Adding 5 results
               // makes 14, so the insert is reported at start 14 - 5 = 9 with count 5.
               adapter.notifyItemRangeInserted(stickersActivity.stickers.size() - dataBeans.size(), dataBeans.size());
               BaseItemAdapter itemAdapter = stickersActivity.searchAdapter;
               Intrinsics.checkNotNull(itemAdapter);
               // isLoading is reset only after the list and both adapter notifications are
               // updated.
               itemAdapter.isLoading = false;
            }
            return;
         }
         default: {
            EditActivity editActivity = (EditActivity) this.activity;
            View view = (View) this.payload;
            int companion = EditActivity.MAX_LAYERS;
            Intrinsics.checkNotNullParameter(editActivity, "this$0");
            Intrinsics.checkNotNullParameter(view, "$it");
            // MaskViewTask is an inner task of EditActivity. A payload that is not a MaskImageView
            // throws ClassCastException here.
            editActivity.new MaskViewTask((MaskImageView) view).execute(new Void[0]);
            return;
         }
      }
   }
}
