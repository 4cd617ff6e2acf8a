/*
 * Dispatches clicks by classId to one of four targets held as a plain Object. Id 0 reruns
 * FeatureDetailActivity's tag search from page 1. Id 1 cancels EditActivity's dialog and clears
 * its selection and borders. Id 2 posts ActionRunnable2 to SavedProjectsFragment's saved list. Any
 * other id returns the selected images from MediaActivity after a click debounce. Each branch
 * casts target, so classId and the target type must agree.
 */
package app.listeners;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.R;
import com.talrivo.activities.FeatureDetailActivity;
import com.talrivo.editing.EditActivity;
import com.talrivo.fragments.SavedProjectsFragment;
import com.talrivo.gallerymodule.MediaActivity;
import com.talrivo.pojos.ElementType;
import app.asset.AppConstants;
import databinding.EditActivityBinding;
import kotlin.jvm.internal.Intrinsics;

public final class TargetClickListener implements android.view.View.OnClickListener {
   public final int classId;
   /**
    * Held as Object so one listener type serves unrelated classes. The null check in each branch
    * throws before the cast if it is null.
    */
   public final Object target;

   public TargetClickListener(int classId, Object target) {
      this.classId = classId;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      Object target;
      switch (this.classId) {
         case 0: {
            target = this.target;
            int companion = FeatureDetailActivity.Companion;
            Intrinsics.checkNotNullParameter(target, "this$0");

            // Any exception from the search is printed and swallowed.
            try {
               ((FeatureDetailActivity) target).page = 1;
               ((FeatureDetailActivity) target).searchTag(((FeatureDetailActivity) target).tagName);
            } catch (Exception e) {
               e.printStackTrace();
            }
            break;
         }
         case 1: {
            target = this.target;
            int companion = EditActivity.MAX_LAYERS;
            Intrinsics.checkNotNullParameter(target, "this$0");
            // A null dialog is skipped. No system screen is opened here; otherwise the selection
            // reset matches the settings branch of ActionClickListener5.
            Dialog alertDialog = ((EditActivity) target).alertDialog;
            if (alertDialog != null) {
               alertDialog.cancel();
            }

            // selectedIndex -1 and element type NONE are written to shared static state before
            // clearSelection runs.
            AppConstants.selectedIndex = -1;
            AppConstants.setSelectedElementType(ElementType.NONE);
            ((EditActivity) target).clearSelection();
            // Each read of binding repeats the late-init check and throws if the property was
            // never assigned.
            EditActivityBinding binding = ((EditActivity) target).binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }

            View border = binding.selectedViewBorderUI;
            Intrinsics.checkNotNullExpressionValue(border, "binding.selectedViewBorderUI");
            boolean visible;
            // A border is hidden only if its visibility is 0 at the time of the click, and the two
            // borders are tested separately.
            if (border.getVisibility() == 0) {
               visible = true;
            } else {
               visible = false;
            }

            if (visible) {
               binding = ((EditActivity) target).binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               border = binding.selectedViewBorderUI;
               Intrinsics.checkNotNullExpressionValue(border, "binding.selectedViewBorderUI");
               border.setVisibility(8);
            }

            binding = ((EditActivity) target).binding;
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
               binding = ((EditActivity) target).binding;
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
            target = this.target;
            int companion = SavedProjectsFragment.Companion;
            Intrinsics.checkNotNullParameter(target, "this$0");
            ((RecyclerView) ((SavedProjectsFragment) target).findCachedViewById(R.id.recyclerView_saved)).post(new ActionRunnable2(6, (SavedProjectsFragment) target));
            break;
         }
         default: {
            target = this.target;
            int companion = MediaActivity.Companion;
            Intrinsics.checkNotNullParameter(target, "this$0");
            // now and lastClick are read once, and the stored timestamp is a new elapsedRealtime
            // reading. The same static field is used by the photos branch of ActionClickListener5,
            // so an accepted click on either one blocks the other for 600 ms.
            long now = SystemClock.elapsedRealtime();
            long lastClick = AppConstants.serverTimeOffset;
            boolean clickAllowed;
            // Ignore clicks that come within 600 ms of the previous one
            if (now - lastClick >= 600L) {
               AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
               clickAllowed = true;
            } else {
               clickAllowed = false;
            }

            // finishWithImages receives the activity's current selectedImages list.
            if (clickAllowed) {
               ((MediaActivity) target).finishWithImages(((MediaActivity) target).selectedImages);
            }
         }
      }
   }
}
