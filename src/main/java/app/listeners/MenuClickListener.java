/*
 * Dispatches one click to one of six actions by selector. The actions are hiding MainActivity's
 * chrome, marking a sale plan as selected, posting work to a SearchActivity or ReminderFragment
 * list, opening the FAQ with an analytics event, and forwarding a story list tap to its listener.
 * target is cast to the type each case needs, and every selector outside 0 to 4 takes the
 * ReminderFragment branch. The story case shares the 600 ms debounce stamp in AppConstants with
 * other listeners.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.MainActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.activities.SearchActivity;
import com.talrivo.activities.SettingsActivity;
import com.talrivo.activities.WebViewActivity;
import com.talrivo.fragments.ReminderFragment;

import app.asset.AppConstants;
import app.asset.PreferenceStore;
import app.tasks3.ActivityTaskRunnable;
import app.tasks4.ViewTaskRunnable;
import app.ui.adapters.StoryListAdapter;

public final class MenuClickListener implements View.OnClickListener {
    /**
     * Fixed for each instance: 0 to 4 select a case, and any other value selects the
     * ReminderFragment default.
     */
    public final int selector;
    public final Object target;

    public MenuClickListener(int selector, Object target) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0: {
                MainActivity mainActivity = (MainActivity) target;
                int flag = MainActivity.REQUEST_NONE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.hideMainChrome();
                break;
            }
            case 1: {
                SaleActivity saleActivity = (SaleActivity) target;
                int flag = SaleActivity.DEFAULT_VALUE;
                // Selection is set on six views in two groups of three (plan layouts and money
                // icons), with one view per group selected and the other two cleared.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(saleActivity, "this$0");
                // Select the second plan option and deselect the others.
                ((ConstraintLayout) saleActivity.findCachedView(R.id.consUpgradelayoutMonth)).setSelected(false);
                ((ConstraintLayout) saleActivity.findCachedView(R.id.consProMonthSale)).setSelected(true);
                ((ConstraintLayout) saleActivity.findCachedView(R.id.consUpCurrentlayoutMonth)).setSelected(false);
                ((ImageView) saleActivity.findCachedView(R.id.imgMoneyYear)).setSelected(false);
                ((ImageView) saleActivity.findCachedView(R.id.imgMoneyMonth)).setSelected(true);
                ((ImageView) saleActivity.findCachedView(R.id.imgMoneyLifetime)).setSelected(false);
                break;
            }
            case 2: {
                SearchActivity searchActivity = (SearchActivity) target;
                int flag = SearchActivity.DEFAULT_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(searchActivity, "this$0");
                RecyclerView recyclerView = (RecyclerView) searchActivity.findViewCached(R.id.recycler_view);
                // The runnable is posted to the list, so it runs on the UI thread after this click
                // returns rather than inside it.
                ActivityTaskRunnable runnable = new ActivityTaskRunnable(2, searchActivity);
                recyclerView.post(runnable);
                break;
            }
            case 3: {
                SettingsActivity settingsActivity = (SettingsActivity) target;
                int flag = SettingsActivity.NO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                // The FAQ screen takes its title from string resources and its URL from
                // AppConstants.getFAQ_URL().
                androidx.appcompat.app.AppCompatActivity activity = settingsActivity.getActivity();
                Intent intent = new Intent(activity, WebViewActivity.class);
                String title = settingsActivity.getString(R.string.faq);
                intent.putExtra("title", title);
                intent.putExtra("url", AppConstants.getFAQ_URL());
                settingsActivity.startActivity(intent);
                PreferenceStore myDataStore = settingsActivity.getStoreUserData();
                String tokenKey = AppConstants.ANDROID_DEVICE_TOKEN;
                String token = myDataStore.getString(tokenKey);
                // checkNotNull throws when no device token is stored. It runs after startActivity
                // and outside the try block, so the FAQ screen has already been launched when it
                // throws.
                kotlin.jvm.internal.Intrinsics.checkNotNull(token);
                try {
                    // Only exceptions from building and logging the "faq" event, which carries the
                    // token, are caught here.
                    Bundle bundle = new Bundle();
                    bundle.putString("android_device_token", token);
                    MyApplication application = MyApplication.instance;
                    MyApplication.Accessor.getInstance2().getFirebaseAnalytics().logEvent("faq", bundle);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            }
            case 4: {
                StoryListAdapter storyListAdapter = (StoryListAdapter) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(storyListAdapter, "this$0");
                try {
                    // Ignore repeated taps within 600 ms.
                    boolean isItOkToDoThis;
                    if (SystemClock.elapsedRealtime() - AppConstants.lastClickTime >= 600L) {
                        AppConstants.lastClickTime = SystemClock.elapsedRealtime();
                        isItOkToDoThis = true;
                    } else {
                        isItOkToDoThis = false;
                    }
                    if (isItOkToDoThis) {
                        // A null listener ends the click silently. In both outcomes the method
                        // returns here and never reaches the break.
                        StoryListAdapter.ActionListener actionListener = storyListAdapter.listener;
                        if (actionListener == null) {
                            return;
                        }
                        actionListener.onCompleted();
                        return;
                    }
                } catch (Exception exception) {
                    // Exceptions from the debounce check or from the listener are printed, and the
                    // click is dropped.
                    exception.printStackTrace();
                }
                break;
            }
            default: {
                ReminderFragment reminderFragment = (ReminderFragment) target;
                int flag = ReminderFragment.DEFAULT_ID;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(reminderFragment, "this$0");
                RecyclerView recyclerView = (RecyclerView) reminderFragment.findCachedView(R.id.rvReminder);
                // Posted to the reminder list, so the runnable runs on the UI thread after the
                // current click.
                ViewTaskRunnable runnable = new ViewTaskRunnable(4, reminderFragment);
                recyclerView.post(runnable);
                break;
            }
        }
    }
}
