/*
 * Rewrites the purchase-terms text of PlusActivity with HTML links once that text wraps past one
 * line. The template comes from BaseShareActivity.buildLinksHtml, fed flags for setup state and
 * for non-empty stored policy and privacy URLs. It is then filled with a policy URL and
 * purchasePolicyUrl, where the stored POLICY_URL preference wins whenever it is non-empty. The
 * result is applied through setHtmlLinks.
 */
package app.listeners;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.BaseShareActivity;
import com.talrivo.activities.PlusActivity;
import app.asset.AppConstants;
import app.asset.PreferenceStore;
import app.asset.UiHelpers;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class PurchasePolicyRunnable implements Runnable {
   public final PlusActivity activity;
   /**
    * Fallback policy URL. It is also always passed as the argument after the chosen policy URL.
    */
   public final String purchasePolicyUrl;

   public PurchasePolicyRunnable(PlusActivity activity, String purchasePolicyUrl) {
      this.activity = activity;
      this.purchasePolicyUrl = purchasePolicyUrl;
   }

   @Override
   public final void run() {
      PlusActivity activity = this.activity;
      String purchasePolicyUrl = this.purchasePolicyUrl;
      int companion = PlusActivity.Companion;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      Intrinsics.checkNotNullParameter(purchasePolicyUrl, "$purchasePolicyUrl");
      // getLineCount reflects the current layout, so the check only means something once the text
      // has been laid out. Text on a single line is left untouched.
      if (((TextView) activity.findViewCached(R.id.txtPur)).getLineCount() > 1) {
         MyApplication application = MyApplication.instance;
         boolean notSetupDone = !MyApplication.InstanceProvider.getInstance2().isSetupDone();
         PreferenceStore store = activity.getStoreUserData();
         String policyKey = AppConstants.POLICY_URL;
         String policyUrl = store.getString(policyKey);
         // checkNotNull throws if the preference returns null, so the key must resolve to a
         // string, possibly empty.
         Intrinsics.checkNotNull(policyUrl);
         boolean hasPolicyUrl = policyUrl.length() > 0;
         String privacyUrl = activity.getStoreUserData().getString(AppConstants.PRO_PRIVACY_URL);
         Intrinsics.checkNotNull(privacyUrl);
         String format = BaseShareActivity.buildLinksHtml(notSetupDone, hasPolicyUrl, privacyUrl.length() > 0, true);
         AppCompatActivity context = activity.getActivity();
         TextView textView = (TextView) activity.findViewCached(R.id.txtPur);
         Intrinsics.checkNotNullExpressionValue(textView, "txtPur");
         String html;
         // When setup is done the arguments are url, purchasePolicyUrl, true. Otherwise an empty
         // string goes first, shifting them to positions two to four.
         if (MyApplication.InstanceProvider.getInstance2().isSetupDone()) {
            Object[] args = new Object[3];
            String storedUrl = activity.getStoreUserData().getString(policyKey);
            Intrinsics.checkNotNull(storedUrl);
            String url;
            // Example: an empty stored policy URL makes url equal purchasePolicyUrl, so both link
            // arguments carry the same address. A non-empty stored URL is read a second time and
            // used.
            if (storedUrl.length() > 0) {
               url = activity.getStoreUserData().getString(policyKey);
               Intrinsics.checkNotNull(url);
            } else {
               url = purchasePolicyUrl;
            }
            args[0] = url;
            args[1] = purchasePolicyUrl;
            args[2] = Boolean.TRUE;
            // String.format fills the template positionally, so the argument order must match the
            // placeholders that buildLinksHtml produced.
            html = String.format(format, Arrays.copyOf(args, 3));
            Intrinsics.checkNotNullExpressionValue(html, "format(format, *args)");
         } else {
            Object[] args = new Object[4];
            args[0] = "";
            String storedUrl = activity.getStoreUserData().getString(policyKey);
            Intrinsics.checkNotNull(storedUrl);
            String url;
            if (storedUrl.length() > 0) {
               url = activity.getStoreUserData().getString(policyKey);
               Intrinsics.checkNotNull(url);
            } else {
               url = purchasePolicyUrl;
            }
            args[1] = url;
            args[2] = purchasePolicyUrl;
            args[3] = Boolean.TRUE;
            html = String.format(format, Arrays.copyOf(args, 4));
            Intrinsics.checkNotNullExpressionValue(html, "format(format, *args)");
         }

         UiHelpers.CommonUtils.INSTANCE.setHtmlLinks(context, textView, html);
      }
   }
}
