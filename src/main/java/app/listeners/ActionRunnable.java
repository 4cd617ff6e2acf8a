/*
 * Runs one of six deferred UI tasks, selected by the action code given at construction, and casts
 * the stored target to the type each task needs. Code 0 resets a feature screen's header and list
 * to the top. Code 2 restarts a search with the trimmed query. Code 3 reapplies a mask view's
 * temporary scale, code 4 refreshes a sticker text view, and any other code turns a refresh state
 * off. Code 1 does the whole setup of the reminder screen. It reads the id, image path and
 * template size from the launching intent and wires the toolbar. Then it either shows a not-found
 * layout and deletes the stored reminder when the image file is missing, or sizes the preview to
 * the template's aspect ratio and attaches four share buttons.
 */
package app.listeners;

import android.content.Intent;
import android.os.BaseBundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.asset.AppConstants;
import app.content.db.ImageStore;
import app.editing.gestures.MaskImageView;
import app.view.text.StickerTextView;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.appbar.AppBarLayout;
import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.FeatureDetailActivity;
import com.talrivo.activities.ReminderTemplateActivity;
import com.talrivo.activities.SearchActivity;
import com.talrivo.editing.EditActivity;
import com.talrivo.fragments.DaysFragment;

import java.io.File;
import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;

public final class ActionRunnable implements Runnable {
    /**
     * Chooses the branch in run. The target must be of the type that branch casts to.
     */
    public final int action;
    public final Object target;

    public ActionRunnable(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.action;
        if (i == 0) {
            FeatureDetailActivity featureDetailActivity = (FeatureDetailActivity) this.target;
            int noValue = FeatureDetailActivity.NO_VALUE;
            Intrinsics.checkNotNullParameter(featureDetailActivity, "this$0");
            ((AppCompatImageView) featureDetailActivity._$_findCachedViewById(R.id.image_top)).setVisibility(8);
            ((RecyclerView) featureDetailActivity._$_findCachedViewById(R.id.recyclerViewTemplates)).scrollToPosition(0);
            AppBarLayout appBarLayout = (AppBarLayout) featureDetailActivity._$_findCachedViewById(R.id.appbar_layout);
            // Elevation is cleared and the app bar is expanded without animation, so the header
            // appears flat and fully open at once.
            ViewCompat.setElevation(appBarLayout, 0.0f);
            ((AppBarLayout) featureDetailActivity._$_findCachedViewById(R.id.appbar_layout)).setExpanded(true, false);
        } else if (i != 1) {
            if (i == 2) {
                SearchActivity searchActivity = (SearchActivity) this.target;
                int defaultValue = SearchActivity.SearchConstants.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(searchActivity, "this$0");
                AppCompatEditText appCompatEditText = (AppCompatEditText) searchActivity.findViewCached(R.id.edittextSearch);
                // The search runs only when the search field is found. pageNumber is reset to 1 so
                // a new query starts from the first page of results.
                if (appCompatEditText != null) {
                    searchActivity.pageNumber = 1;
                    searchActivity.searchTag(kotlin.text.StringsKt.trim(String.valueOf(((AppCompatEditText) searchActivity.findViewCached(R.id.edittextSearch)).getText())).toString());
                }
            } else if (i == 3) {
                MaskImageView maskImageView = (MaskImageView) this.target;
                int maxLayers = EditActivity.MAX_LAYERS;
                Intrinsics.checkNotNullParameter(maskImageView, "$maskImageView");
                maskImageView.getTranslateX();
                maskImageView.getTranslateY();
                // Applies the view's pending temporary scale factor through scaleBy.
                maskImageView.scaleBy(maskImageView.getTempScale());
            } else if (i == 4) {
                ((StickerTextView) this.target).refresh();
            } else {
                DaysFragment daysFragment = (DaysFragment) this.target;
                int defaultValue = DaysFragment.ConnectivityReceiver.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(daysFragment, "this$0");
                int defaultIndex = DaysFragment.DEFAULT_INDEX;
                daysFragment.updateRefreshing(false);
            }
        } else {
            ReminderTemplateActivity reminderTemplateActivity = (ReminderTemplateActivity) this.target;
            int defaultFlag = ReminderTemplateActivity.DEFAULT_FLAG;
            Intrinsics.checkNotNullParameter(reminderTemplateActivity, "this$0");
            // The "_id" extra is required and must be numeric. A missing extra fails the null
            // check, and text such as "abc" makes parseInt throw NumberFormatException.
            String stringExtra = reminderTemplateActivity.getIntent().getStringExtra("_id");
            Intrinsics.checkNotNull(stringExtra);
            reminderTemplateActivity.notificationId = Integer.parseInt(stringExtra);
            BaseBundle extras = reminderTemplateActivity.getIntent().getExtras();
            Intrinsics.checkNotNull(extras);
            // The intent must carry extras or the null check above fails. The image path itself
            // falls back to an empty string when the key is absent.
            String string = extras.getString("image", "");
            Intrinsics.checkNotNullExpressionValue(string, "intent.extras!!.getString(\"image\", \"\")");
            reminderTemplateActivity.label = string;
            BaseBundle extras2 = reminderTemplateActivity.getIntent().getExtras();
            Intrinsics.checkNotNull(extras2);
            // Template width and height default to 0 when their extras are absent. They feed the
            // preview aspect ratio below.
            reminderTemplateActivity.defaultSizeA = extras2.getInt("templateWidth", 0);
            BaseBundle extras3 = reminderTemplateActivity.getIntent().getExtras();
            Intrinsics.checkNotNull(extras3);
            reminderTemplateActivity.defaultSizeB = extras3.getInt("templateHeight", 0);
            // The toolbar must be installed as the support action bar before getSupportActionBar
            // can return it for the three display settings that follow.
            reminderTemplateActivity.setSupportActionBar((Toolbar) reminderTemplateActivity._$_findCachedViewById(R.id.toolbarReminder));
            ActionBar actionBar = reminderTemplateActivity.getSupportActionBar();
            Intrinsics.checkNotNull(actionBar);
            actionBar.setDisplayShowHomeEnabled(true);
            ActionBar actionBar2 = reminderTemplateActivity.getSupportActionBar();
            Intrinsics.checkNotNull(actionBar2);
            actionBar2.setDisplayShowTitleEnabled(false);
            ActionBar actionBar3 = reminderTemplateActivity.getSupportActionBar();
            Intrinsics.checkNotNull(actionBar3);
            actionBar3.setDisplayHomeAsUpEnabled(true);
            ((Toolbar) reminderTemplateActivity._$_findCachedViewById(R.id.toolbarReminder)).setTitle("");
            ((Toolbar) reminderTemplateActivity._$_findCachedViewById(R.id.toolbarReminder)).setSubtitle("");
            ((Toolbar) reminderTemplateActivity._$_findCachedViewById(R.id.toolbarReminder)).setNavigationOnClickListener(new ToolbarActionClickListener(1, reminderTemplateActivity));
            if (!new File(reminderTemplateActivity.label).exists()) {
                // The image is gone: show the "not found" layout and drop the stored reminder
                if (reminderTemplateActivity.notificationId != -1) {
                    ((NestedScrollView) reminderTemplateActivity._$_findCachedViewById(R.id.nestedScrollView)).setVisibility(8);
                    ((ConstraintLayout) reminderTemplateActivity._$_findCachedViewById(R.id.constraintLayoutImageNotFound)).setVisibility(0);
                    MyApplication application = MyApplication.instance;
                    // The reminder is deleted by the raw "_id" string from the intent. A failed
                    // delete is only logged, so the broadcast still goes out.
                    ImageStore reminderDao = MyApplication.AppAccessor.get().getReminderDao();
                    Intrinsics.checkNotNull(reminderDao);
                    String stringExtra2 = reminderTemplateActivity.getIntent().getStringExtra("_id");
                    Intrinsics.checkNotNull(stringExtra2);
                    try {
                        reminderDao.deleteReminder(stringExtra2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    // Broadcasting AppConstants.ACTION_UPDATE_REMINDER lets registered receivers
                    // learn that the stored reminders changed.
                    intent.setAction(AppConstants.ACTION_UPDATE_REMINDER);
                    reminderTemplateActivity.sendBroadcast(intent);
                    return;
                }
                // Both paths return before the share buttons are wired, so a missing image leaves
                // those buttons without listeners.
                return;
            }
            try {
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone((ConstraintLayout) reminderTemplateActivity._$_findCachedViewById(R.id.layoutPreview));
                int id = ((AppCompatImageView) reminderTemplateActivity._$_findCachedViewById(R.id.preview_image)).getId();
                StringBuilder sb = new StringBuilder();
                sb.append("H, 1:");
                // The ratio "H, 1:" plus height/width makes the view's height follow its width. A
                // 1080 by 1350 template gives "H, 1:1.25", so the height is 1.25 times the width.
                sb.append(((double) reminderTemplateActivity.defaultSizeB) / ((double) reminderTemplateActivity.defaultSizeA));
                constraintSet.setDimensionRatio(id, sb.toString());
                // The set is cloned from the live layout first, so applying it changes only the
                // ratio and keeps every other constraint.
                constraintSet.applyTo((ConstraintLayout) reminderTemplateActivity._$_findCachedViewById(R.id.layoutPreview));
                ((ConstraintLayout) reminderTemplateActivity._$_findCachedViewById(R.id.layoutPreview)).getViewTreeObserver().addOnGlobalLayoutListener(new ReminderLayoutListener(reminderTemplateActivity));
            } catch (Exception e) {
                // A failure while sizing the preview is only logged, so the share buttons below
                // are still attached.
                e.printStackTrace();
            }
            ((AppCompatImageView) reminderTemplateActivity._$_findCachedViewById(R.id.imageViewWhatsApp)).setOnClickListener(new ShareOptionClickListener(reminderTemplateActivity, 0));
            ((AppCompatImageView) reminderTemplateActivity._$_findCachedViewById(R.id.imageViewInstagram)).setOnClickListener(new MultiActionClickListener(0, reminderTemplateActivity));
            ((AppCompatImageView) reminderTemplateActivity._$_findCachedViewById(R.id.imageViewFacebook)).setOnClickListener(new ActionClickListener2(0, reminderTemplateActivity));
            ((AppCompatImageView) reminderTemplateActivity._$_findCachedViewById(R.id.imageViewSnapchat)).setOnClickListener(new ActionClickListener3(1, reminderTemplateActivity));
        }
    }
}
