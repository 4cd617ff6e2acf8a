/*
 * Runs one deferred UI action chosen by kind against the target it was built with, and each case
 * casts target to its own screen type. The actions are: reveal a hidden image view on the
 * save-template screen, show the no-internet bar on search, reset the days list and app bar,
 * reload stickers, or show a permission snackbar on the media screen. Every case first checks the
 * target for null, so a null target throws before any view is touched.
 */
package app.tasks4;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.asset.ShowViewOnStartListener;
import app.base.StickersFragment;
import app.listeners.TargetClickListener2;
import callbacks.SnackbarCallback;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.MainActivity;
import com.talrivo.activities.SaveTemplateActivity;
import com.talrivo.activities.SearchActivity;
import com.talrivo.fragments.DaysFragment;
import com.talrivo.gallerymodule.MediaActivity;
import com.talrivo.views.ParentRecyclerView;
import insets.SnackbarInsetsListener;

import java.util.ArrayList;
import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;
import android.view.ViewGroup;

/**
 * kind picks the action. There is no case below 2 nor 4, so those and any value above 6 run the default
 * MediaActivity branch.
 */
public final class UiActionRunnable implements Runnable {
    /**
     * Fixed at construction and read only by the switch in run.
     */
    public final int kind;
    /**
     * Untyped; each branch casts it, so a target of the wrong type for its kind throws
     * ClassCastException.
     */
    public final Object target;

    public UiActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                SaveTemplateActivity saveTemplateActivity = (SaveTemplateActivity) this.target;
                int i = SaveTemplateActivity.EMPTY_FLAG;
                Intrinsics.checkNotNullParameter(saveTemplateActivity, "this$0");
                androidx.appcompat.app.AppCompatActivity activity = saveTemplateActivity.getActivity();
                // The Intrinsics check that follows throws if this lookup yields null.
                AppCompatImageView appCompatImageView = (AppCompatImageView) saveTemplateActivity.viewCached(R.id.imageViewWhatsApp);
                Intrinsics.checkNotNullExpressionValue(appCompatImageView, "imageViewWhatsApp");
                // Visibility 8 is GONE and 4 is INVISIBLE, so the icon is re-enabled and animated
                // in with pop_in only when hidden; an icon that is already visible is left as it
                // is, and the listener is attached before startAnimation so that it sees the
                // start.
                if (appCompatImageView.getVisibility() == 8 || appCompatImageView.getVisibility() == 4) {
                    appCompatImageView.setEnabled(true);
                    appCompatImageView.setClickable(true);
                    appCompatImageView.setFocusable(true);
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.pop_in);
                    animation.setAnimationListener(new ShowViewOnStartListener(appCompatImageView));
                    appCompatImageView.startAnimation(animation);
                    break;
                }
                break;
            case 3:
                SearchActivity searchActivity = (SearchActivity) this.target;
                int i2 = SearchActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(searchActivity, "this$0");
                // The Intrinsics check that follows throws if this lookup yields null.
                ConstraintLayout constraintLayout = (ConstraintLayout) searchActivity.findViewCached(R.id.snackBarNoInternet);
                Intrinsics.checkNotNullExpressionValue(constraintLayout, "snackBarNoInternet");
                // Visibility 0 is View.VISIBLE; this case only ever shows the bar.
                constraintLayout.setVisibility(0);
                return;
            case 5:
                DaysFragment daysFragment = (DaysFragment) this.target;
                int i3 = DaysFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(daysFragment, "this$0");
                // While the fragment has no view this action does nothing.
                if (daysFragment.getView() != null) {
                    // requireActivity throws IllegalStateException when the fragment is detached,
                    // and the cast assumes a MainActivity host; the overlay fades, the list jumps
                    // to its top without animation, and the app bar loses its elevation before it
                    // expands.
                    MainActivity mainActivity = (MainActivity) daysFragment.requireActivity();
                    mainActivity.fadeOutOverlay();
                    ((ParentRecyclerView) daysFragment.findCachedView(R.id.recyclerViewDays)).scrollToPosition(0);
                    AppBarLayout appBarLayout = (AppBarLayout) ((MainActivity) daysFragment.requireActivity()).findViewCached(R.id.appBarLayout);
                    ViewCompat.setElevation(appBarLayout, 0.0f);
                    ((AppBarLayout) ((MainActivity) daysFragment.requireActivity()).findViewCached(R.id.appBarLayout)).setExpanded(true, false);
                    return;
                }
                return;
            case 6:
                StickersFragment stickersFragment = (StickersFragment) this.target;
                int i4 = StickersFragment.Defaults.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(stickersFragment, "this$0");
                // The page is set to 1 before loadStickers, and only while the fragment is added.
                if (stickersFragment.isAdded()) {
                    stickersFragment.setRetryLimit(1);
                    stickersFragment.loadStickers();
                    return;
                }
                return;
            default:
                MediaActivity mediaActivity = (MediaActivity) this.target;
                int i5 = MediaActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(mediaActivity, "this$0");
                // The snackbar is built and configured once and cached on the activity. Later runs
                // reuse it until it is dismissed.
                if (mediaActivity.snackBar == null) {
                    // A duration of 0 is Snackbar.LENGTH_LONG; the snackbar attaches to the
                    // binding's snackbarParent view and shows the permission_required text.
                    Snackbar newSnackBar = Snackbar.make(mediaActivity.getBinding().snackbarParent, mediaActivity.getString(R.string.permission_required), 0);
                    mediaActivity.snackBar = newSnackBar;
                    // The cast assumes that the snackbar view's first child is its
                    // SnackbarContentLayout, whose action view is recoloured here.
                    SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) ((ViewGroup) newSnackBar.getView()).getChildAt(0);
                    snackbarContentLayout.getActionView().setTextColor(-256);
                    Snackbar snackbar = mediaActivity.snackBar;
                    Intrinsics.checkNotNull(snackbar);
                    MyApplication application = MyApplication.instance;
                    // The action label is read through the application's appContext, which must be
                    // non-null or the check throws.
                    Context context = MyApplication.InstanceProvider.getInstance().appContext;
                    Intrinsics.checkNotNull(context);
                    // The Allow action is wired to a TargetClickListener2 built with the activity,
                    // and a SnackbarCallback for the same activity is added next.
                    snackbar.setAction(context.getString(R.string.allow), new TargetClickListener2(3, mediaActivity));
                    BaseTransientBottomBar baseTransientBottomBar = mediaActivity.snackBar;
                    Intrinsics.checkNotNull(baseTransientBottomBar);
                    SnackbarCallback callback = new SnackbarCallback(mediaActivity);
                    baseTransientBottomBar.addCallback(callback);
                    BaseTransientBottomBar baseTransientBottomBar2 = mediaActivity.snackBar;
                    Intrinsics.checkNotNull(baseTransientBottomBar2);
                    View view = baseTransientBottomBar2.getView();
                    Intrinsics.checkNotNullExpressionValue(view, "snackBar!!.view");
                    // The message TextView gets 32 px of horizontal and 16 px of vertical padding,
                    // and the insets listener goes on the whole snackbar view.
                    TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
                    textView.setPadding(32, 16, 32, 16);
                    ViewCompat.setOnApplyWindowInsetsListener(view, new SnackbarInsetsListener());
                }
                // Every run reaches this point, whether the snackbar was just built or was cached,
                // so a cached snackbar can be shown again without being rebuilt.
                Snackbar snackbar2 = mediaActivity.snackBar;
                Intrinsics.checkNotNull(snackbar2);
                // show() is called only when isShown() is false.
                if (snackbar2.isShown()) {
                    return;
                }
                Snackbar snackbar3 = mediaActivity.snackBar;
                Intrinsics.checkNotNull(snackbar3);
                snackbar3.show();
                return;
        }
    }
}
