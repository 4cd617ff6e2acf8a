/*
 * Key listener for a SearchActivity dialog that consumes every key. For keyCode 4 it cancels the
 * running archive download and dismisses downloadDialog; other keys are swallowed with no action.
 */
package app.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.talrivo.activities.SearchActivity;
import app.download.ArchiveDownloader;
import kotlin.jvm.internal.Intrinsics;

public final class SearchKeyListener implements DialogInterface.OnKeyListener {
   public final SearchActivity activity;

   public SearchKeyListener(SearchActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
      SearchActivity activity = this.activity;
      int companion = SearchActivity.DEFAULT_VALUE;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      if (keyCode == 4) {
         ArchiveDownloader downloader = activity.getFontListener();
         // With no downloader the key is still consumed, so the dialog stays open. With a
         // downloader present, checkNotNull throws if downloadDialog is null. No key action is
         // checked, so this runs for each event delivered for that key.
         if (downloader != null) {
            downloader.cancel();
            Dialog dialog = activity.downloadDialog;
            Intrinsics.checkNotNull(dialog);
            dialog.dismiss();
         }
      }

      return true;
   }
}
