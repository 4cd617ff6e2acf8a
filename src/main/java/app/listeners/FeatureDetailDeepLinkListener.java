/*
 * Handles the completion of a dynamic-link lookup for FeatureDetailActivity. A failed task, a null
 * result or a result without a link sends the activity back through restartToSplash(false). A
 * found link is stripped from the launching intent, sets isDeepLinkOpen and is split by de_2.c.
 * When the parts form a tag link, the tag is shown in the search box and searched.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.internal.ads.de_2;
import com.talrivo.R;
import com.talrivo.activities.FeatureDetailActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public final class FeatureDetailDeepLinkListener implements OnCompleteListener<PendingDynamicLinkData> {
   public final Intent intent;
   public final FeatureDetailActivity activity;

   public FeatureDetailDeepLinkListener(Intent intent, FeatureDetailActivity activity) {
      this.intent = intent;
      this.activity = activity;
   }

   @Override
   public final void onComplete(Task<PendingDynamicLinkData> task) {
      Intent intent = this.intent;
      FeatureDetailActivity activity = this.activity;
      int companion = FeatureDetailActivity.NO_VALUE;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      Intrinsics.checkNotNullParameter(task, "task");
      if (task.isSuccessful()) {
         if (task.getResult() != null) {
            Uri deepLink = task.getResult().getLink();
            if (deepLink != null) {
               // Clears extras, action, data and flags so the intent no longer carries the link
               // once it has been handled.
               intent.replaceExtras(new Bundle());
               intent.setAction("");
               intent.setData((Uri) null);
               intent.setFlags(0);
               // isDeepLinkOpen is set as soon as a link exists, even when the parts turn out not
               // to form a tag link.
               activity.isDeepLinkOpen = true;
               String link = deepLink.toString();
               Intrinsics.checkNotNullExpressionValue(link, "deepLink.toString()");
               List parts = de_2.c(link);
               if (!parts.isEmpty()) {
                  int nonEmpty;
                  boolean hasTag;
                  // nonEmpty and hasTag both record only whether the first part has at least one
                  // character.
                  if (((CharSequence) parts.get(0)).length() > 0) {
                     nonEmpty = 1;
                  } else {
                     nonEmpty = 0;
                  }

                  if (nonEmpty != 0) {
                     hasTag = true;
                  } else {
                     hasTag = false;
                  }

                  // Only a non-empty first part followed by a second part counts as a tag link.
                  // The tag is then read from the second part and searched from page 1.
                  if (hasTag && parts.size() > 1) {
                     // Example: parts ["x", "summer"] give tagName summer and search text #summer.
                     // Parts ["", "summer"] or ["x"] change nothing further.
                     activity.tagName = (String) parts.get(1);
                     ((AppCompatTextView) activity.findViewCached(R.id.text_search)).setText("#" + activity.tagName);
                     activity.page = 1;
                     // isReady is cleared before searchTag runs.
                     activity.isReady = false;
                     activity.searchTag(activity.tagName);
                  }
               }
            } else {
               // A successful result without a link is treated like a failed task.
               activity.restartToSplash(false);
            }
         } else {
            activity.restartToSplash(false);
         }
      } else {
         activity.restartToSplash(false);
      }
   }
}
