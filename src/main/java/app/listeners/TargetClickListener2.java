/*
 * Dispatches clicks by classId. Id 0 dismisses an AlertDialog. Id 1 opens this app's system
 * details screen from EditActivity and clears the editor's selection and borders. Id 2 cancels
 * DaysFragment's network call and turns its refreshing state off. Any other id opens the photos
 * app's system details page from MediaActivity. target is cast per branch, so it must match the id
 * it was built with.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.talrivo.activities.SearchActivity;
import com.talrivo.editing.EditActivity;
import com.talrivo.fragments.DaysFragment;
import com.talrivo.gallerymodule.MediaActivity;
import com.talrivo.pojos.ElementType;
import app.asset.AppConstants;
import databinding.EditActivityBinding;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import okhttp3.ResponseBody;

public final class TargetClickListener2 implements View.OnClickListener {
   public final int classId;
   public final Object target;

   public TargetClickListener2(int classId, Object target) {
      this.classId = classId;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch (this.classId) {
         case 0: {
            AppCompatDialog alertDialog = (AlertDialog) this.target;
            int companion = SearchActivity.Companion;
            Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
            alertDialog.dismiss();
            break;
         }
         case 1: {
            EditActivity editActivity = (EditActivity) this.target;
            int companion = EditActivity.MAX_LAYERS;
            Intrinsics.checkNotNullParameter(editActivity, "this$0");
            // The package URI names this app, so the settings page shown is this app's own details
            // page.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", editActivity.getPackageName(), (String) null));
            intent.addFlags(268435456);
            editActivity.startActivity(intent);
            // The dialog is cancelled after the settings screen has been started, and a null
            // dialog is skipped.
            Dialog alertDialog = editActivity.alertDialog;
            if (alertDialog != null) {
               alertDialog.cancel();
            }

            boolean adsEnabled = AppConstants.adsEnabled;
            // Only the element type is reset here; unlike the matching branch in
            // ActionClickListener5, AppConstants.selectedIndex keeps its value.
            AppConstants.setSelectedElementType(ElementType.NONE);
            editActivity.clearSelection();
            // Each read of binding repeats the late-init check and throws if the property was
            // never assigned.
            EditActivityBinding binding = editActivity.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }

            View border = binding.selectedViewBorderUI;
            Intrinsics.checkNotNullExpressionValue(border, "binding.selectedViewBorderUI");
            boolean visible;
            // Each border is hidden only when its visibility is 0, and the two are tested
            // separately.
            if (border.getVisibility() == 0) {
               visible = true;
            } else {
               visible = false;
            }

            if (visible) {
               binding = editActivity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               border = binding.selectedViewBorderUI;
               Intrinsics.checkNotNullExpressionValue(border, "binding.selectedViewBorderUI");
               border.setVisibility(8);
            }

            binding = editActivity.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }

            border = binding.selectedBgBorderUI;
            Intrinsics.checkNotNullExpressionValue(border, "binding.selectedBgBorderUI");
            if (border.getVisibility() == 0) {
               visible = true;
            } else {
               visible = false;
            }

            if (visible) {
               binding = editActivity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               border = binding.selectedBgBorderUI;
               Intrinsics.checkNotNullExpressionValue(border, "binding.selectedBgBorderUI");
               border.setVisibility(8);
            }
            break;
         }
         case 2: {
            DaysFragment fragment = (DaysFragment) this.target;
            int companion = DaysFragment.Companion;
            Intrinsics.checkNotNullParameter(fragment, "this$0");

            try {
               // A null call is skipped, and updateRefreshing(false) still runs.
               Call<ResponseBody> call = fragment.getApiCall();
               if (call != null) {
                  call.cancel();
               }

               fragment.updateRefreshing(false);
            } catch (Exception e) {
               // Any exception here is printed and swallowed, so this branch never throws out of
               // onClick.
               e.printStackTrace();
            }
            break;
         }
         default: {
            MediaActivity mediaActivity = (MediaActivity) this.target;
            Intrinsics.checkNotNullParameter(mediaActivity, "this$0");
            // view must be non-null. It is disabled at once, so repeated taps cannot open settings
            // again during the delay.
            Intrinsics.checkNotNull(view);
            view.setEnabled(false);
            BaseTransientBottomBar snackbar = mediaActivity.snackBar;
            // snackBar must exist when this button is clicked. A null one throws here, after the
            // view has already been disabled.
            Intrinsics.checkNotNull(snackbar);
            snackbar.dismiss();
            // Opens the system details page for the photos package, not for this app.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", "com.google.android.apps.photos", (String) null));
            intent.addFlags(268435456);
            // After the settings activity starts, a Handler created on the click's thread posts
            // ViewRunnable with id 3 for 2500 ms later.
            mediaActivity.startActivity(intent);
            // Re-enable the view after a short delay
            (new Handler()).postDelayed(new ViewRunnable(3, view), 2500L);
         }
      }
   }
}
