/*
 * Reacts to keyboard editor actions in SearchActivity. actionId 3 runs performSearch and consumes
 * the event, and actionId 4 is consumed without searching. Every other action returns false, so
 * default handling continues.
 */
package app.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

import com.talrivo.activities.SearchActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SearchEditorActionListener2 implements TextView.OnEditorActionListener {
   public final SearchActivity activity;

   public SearchEditorActionListener2(SearchActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      SearchActivity activity = this.activity;
      int companion = SearchActivity.DEFAULT_VALUE;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      if (actionId != 3) {
         if (actionId != 4) {
            return false;
         }
      } else {
         activity.performSearch();
      }

      return true;
   }
}
