/*
 * Routes clicks from several screens through one listener. The constructor stores an activity and
 * a classId, and onClick casts the activity to the type that classId selects and runs that
 * screen's action. Id 0 posts a task to a template list. Id 1 advances or finishes an intro pager.
 * Id 2 opens this app's system details page and clears the editor's selection. Any other id opens
 * an image picker in a separate photos app, after a click debounce. Every throwable from onClick
 * is rethrown unchanged through rethrowUnchecked.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talrivo.R;
import com.talrivo.activities.BaseShareActivity;
import com.talrivo.activities.FeatureDetailActivity;
import com.talrivo.activities.IntroActivity;
import com.talrivo.editing.EditActivity;
import com.talrivo.gallerymodule.MediaActivity;
import com.talrivo.pojos.ElementType;
import app.asset.AppConstants;
import databinding.EditActivityBinding;
import app.asset.UiHelpers;
import app.tasks4.UiActionRunnable;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener5 implements android.view.View.OnClickListener {
   /**
    * Chooses the branch in onClick, so it must match the runtime type of activity: each branch
    * casts, and a mismatch throws ClassCastException. Only 0, 1 and 2 have their own cases; every
    * other value takes the photos branch.
    */
   public final int classId;
   public final BaseShareActivity activity;

   public ActionClickListener5(BaseShareActivity activity, int classId) {
      this.classId = classId;
      this.activity = activity;
   }

   /**
    * The view argument is not read. The surrounding catch exists because the photos branch calls
    * getApplicationInfo, which declares a checked exception that onClick cannot declare.
    */
   @Override
   public final void onClick(View view) {
      try {
         switch (this.classId) {
            case 0: {
               FeatureDetailActivity featureDetailActivity = (FeatureDetailActivity) this.activity;
               int companion = FeatureDetailActivity.Companion;
               Intrinsics.checkNotNullParameter(featureDetailActivity, "this$0");
               ((RecyclerView) featureDetailActivity.findViewCached(R.id.recyclerViewTemplates)).post(new ActionRunnable(0, featureDetailActivity));
               return;
            }
            case 1: {
               IntroActivity introActivity = (IntroActivity) this.activity;
               int companion = IntroActivity.Companion;
               Intrinsics.checkNotNullParameter(introActivity, "this$0");
               // The last intro page finishes the intro, the others move on
               if (((ViewPager) introActivity.findViewCached(R.id.viewPagerIntro)).getCurrentItem() == 2) {
                  // FinishIntroTask is an inner task of the activity, so it is created through
                  // introActivity and started with an empty argument array.
                  introActivity.new FinishIntroTask().execute(new Void[0]);
               } else {
                  ((ViewPager) introActivity.findViewCached(R.id.viewPagerIntro)).setCurrentItem(((ViewPager) introActivity.findViewCached(R.id.viewPagerIntro)).getCurrentItem() + 1, true);
               }
               return;
            }
            case 2: {
               EditActivity editActivity = (EditActivity) this.activity;
               int companion = EditActivity.MAX_LAYERS;
               Intrinsics.checkNotNullParameter(editActivity, "this$0");
               // Builds an intent for the system application-details screen, with a package URI
               // naming this app's own package.
               Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                     Uri.fromParts("package", editActivity.getPackageName(), null));
               intent.addFlags(268435456);
               editActivity.startActivity(intent);
               // The dialog is cancelled only after the settings activity has been started, and a
               // null dialog is skipped.
               Dialog alertDialog = editActivity.alertDialog;
               if (alertDialog != null) {
                  alertDialog.cancel();
               }

               // Writes the shared static selection state, index -1 alongside ElementType.NONE,
               // before clearSelection runs.
               AppConstants.selectedIndex = -1;
               AppConstants.setSelectedElementType(ElementType.NONE);
               editActivity.clearSelection();
               // binding is a late-initialised property. Reading it before it is set throws
               // through throwUninitializedPropertyAccessException rather than yielding null, and
               // the same check is repeated before each later read.
               EditActivityBinding binding = editActivity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               View border = binding.selectedViewBorderUI;
               Intrinsics.checkNotNullExpressionValue(border, "binding.selectedViewBorderUI");
               boolean visible;
               // A border is hidden only when its visibility is 0, and any other visibility is
               // left as it was. The two borders are tested independently, so either, both or
               // neither may change.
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
               return;
            }
            default: {
               MediaActivity mediaActivity = (MediaActivity) this.activity;
               int companion = MediaActivity.Companion;
               Intrinsics.checkNotNullParameter(mediaActivity, "this$0");
               // Works as a flag: 1 when this click passed the debounce, 0 otherwise.
               int clickAllowed;
               // Ignore clicks that come within 600 ms of the previous one
               if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600L) {
                  // The timestamp lives in the static AppConstants.serverTimeOffset and is shared
                  // with the default branch of TargetClickListener. Example: with the last
                  // accepted click at 1000 ms, a click at 1500 ms gives 500 < 600 and is dropped
                  // without moving the timestamp. A click at 1700 ms gives 700, is accepted, and
                  // stores a fresh elapsedRealtime reading.
                  AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
                  clickAllowed = 1;
               } else {
                  clickAllowed = 0;
               }

               if (clickAllowed != 0) {
                  int photosInstalled = 1;
                  Context applicationContext = mediaActivity.getApplicationContext();
                  Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                  try {
                     // Looks up the photos package only to test whether it is present.
                     // NameNotFoundException means it is missing: photosInstalled is cleared and
                     // the stack trace printed.
                     applicationContext.getPackageManager()
                           .getPackageInfo("com.google.android.apps.photos", 0);
                  } catch (PackageManager.NameNotFoundException e) {
                     e.printStackTrace();
                     photosInstalled = 0;
                  }

                  if (photosInstalled != 0) {
                     // A second lookup reads whether the installed app is enabled. If the package
                     // disappears between the two lookups, this throws NameNotFoundException,
                     // which reaches the outer catch and is rethrown.
                     ApplicationInfo applicationInfo = mediaActivity.getPackageManager()
                           .getApplicationInfo("com.google.android.apps.photos", 0);
                     Intrinsics.checkNotNullExpressionValue(applicationInfo, "packageManager.getApplic\u2026GE_NAME_GOOGLE_PHOTOS, 0)");
                     if (applicationInfo.enabled) {
                        // Builds a pick intent for any image type, limited to the photos package.
                        // The result returns to mediaActivity's onActivityResult with request code
                        // 2020.
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.PICK");
                        intent.setType("image/*");
                        intent.setPackage("com.google.android.apps.photos");
                        mediaActivity.startActivityForResult(intent, 2020);
                     } else {
                        try {
                           // For an app that is installed but disabled, UiActionRunnable with id 7
                           // is posted to the media layout. Any exception while posting is only
                           // printed.
                           mediaActivity.getBinding().layoutMediaParent.post(new UiActionRunnable(7, mediaActivity));
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                     }
                  } else {
                     // When the app is missing, a snackbar with the not-installed message is shown
                     // on the media layout.
                     AppCompatActivity context = mediaActivity.getActivity();
                     ConstraintLayout layoutMediaParent = mediaActivity.getBinding().layoutMediaParent;
                     Intrinsics.checkNotNullExpressionValue(layoutMediaParent, "binding.layoutMediaParent");
                     String message = mediaActivity.getString(R.string.google_photos_not_installed);
                     Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.google_photos_not_installed)");
                     UiHelpers.CommonUtils.showSnackbarWithContext(context, layoutMediaParent, message);
                  }
               }
               return;
            }
         }
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   // Rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original throwable, checked or not, leaves
      // unchanged. The RuntimeException return type only lets callers write throw
      // rethrowUnchecked(...); the method never returns.
      throw (T) thrown;
   }
}
