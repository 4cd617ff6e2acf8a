/*
 * Runs one of two jobs on a fragment, picked by which constructor built it. In mode 0 it scrolls a
 * PanelFragment's tab strip to a position. In mode 1 it updates a StickersFragment's empty-state
 * views from a result code and always clears the sticker adapter's loading flag. Code 1000 shows
 * the network-error texts and asks the StickersActivity to refresh; any other code shows the
 * empty-search texts. Both message variants appear only when the sticker list is empty,
 * getRetryLimit() is 1 and the message container exists.
 */
package editor.panel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import app.base.ResourceDownloadFragment;
import app.base.StickersFragment;
import app.databinding.EditorBinding;
import kotlin.jvm.internal.Intrinsics;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.StickersActivity;

public final class EmptyStateTask implements Runnable {

    /**
     * In mode 0 this is a tab index; in mode 1 it is a result code where 1000 picks the
     * network-error path.
     */
    public final int position;

    /**
     * Declared as the shared base type and cast in run() according to mode, so the constructor
     * that was used decides which cast is valid.
     */
    public final ResourceDownloadFragment target;
    public final int mode;

    public EmptyStateTask(PanelFragment bottomsheethidelistener, int i) {
        this.mode = 0;
        target = bottomsheethidelistener;
        position = i;
    }

    /**
     * The argument order is swapped from the mode 0 constructor, which keeps the two signatures
     * distinct.
     */
    public EmptyStateTask(int i, StickersFragment stickersfragment) {
        this.mode = 1;
        position = i;
        target = stickersfragment;
    }

    public final void run(){
        switch (mode) {
            case 0: {
                PanelFragment bottomsheethidelistener = (PanelFragment) target;
                int i = position;
                int j = PanelFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(bottomsheethidelistener, "this$0");
                EditorBinding editorbinding = bottomsheethidelistener.binding;
                if (editorbinding != null) {
                    // An offset of 0.0F places the tab indicator exactly on tab i, and the two
                    // true flags also move the selected text and the indicator.
                    editorbinding.tabLayout.setScrollPosition(i, 0.0F, true, true);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                break;
            }
            default: {
                int i = position;
                StickersFragment stickersfragment = (StickersFragment) target;
                Intrinsics.checkNotNullParameter(stickersfragment, "this$0");
                // Only the exact value 1000 takes this branch; every other value falls to the
                // empty-search branch.
                if (i == 1000) {
                    // All three conditions must hold, and the null check on message_container
                    // guards the view lookups that follow.
                    if (stickersfragment.stickerList.size() == 0 && stickersfragment.getRetryLimit() == 1 && stickersfragment.findViewCached(R.id.message_container) != null) {
                        stickersfragment.findViewCached(R.id.message_container).setVisibility(View.VISIBLE);
                        ((ImageView) stickersfragment.findViewCached(R.id.img_logo)).setImageDrawable(stickersfragment.requireActivity().getDrawable(R.drawable.ic_instance));
                        TextView titleView = (AppCompatTextView) stickersfragment.findViewCached(R.id.tv_title);
                        MyApplication application = MyApplication.instance;
                        Context context = MyApplication.InstanceProvider.getInstance2().appContext;
                        Intrinsics.checkNotNull(context);
                        titleView.setText(context.getString(R.string.network_error_title));
                        ((AppCompatTextView) stickersfragment.findViewCached(R.id.tv_desc)).setText("");
                        AppCompatTextView retryView = (AppCompatTextView) stickersfragment.findViewCached(R.id.btn_retry);
                        androidx.activity.e.a(MyApplication.InstanceProvider.getInstance2().appContext, R.string.retry, retryView);
                    }
                    // The refresh runs for code 1000 even when the message is not shown. It is
                    // skipped with no parent activity and requires the parent to be a
                    // StickersActivity.
                    AppCompatActivity appcompatactivity = stickersfragment.parentActivity;
                    if (appcompatactivity != null) {
                        ((StickersActivity) appcompatactivity).scheduleRefresh();
                    }
                } else if (stickersfragment.stickerList.size() == 0 && stickersfragment.getRetryLimit() == 1 && stickersfragment.findViewCached(R.id.message_container) != null) {
                    // Same guard as the 1000 branch, but it shows the not-found logo and fills
                    // both the title and the description.
                    stickersfragment.findViewCached(R.id.message_container).setVisibility(View.VISIBLE);
                    ((ImageView) stickersfragment.findViewCached(R.id.img_logo)).setImageDrawable(stickersfragment.requireActivity().getDrawable(R.drawable.ic_not_found));
                    TextView titleView = (AppCompatTextView) stickersfragment.findViewCached(R.id.tv_title);
                    MyApplication application = MyApplication.instance;
                    Context context = MyApplication.InstanceProvider.getInstance2().appContext;
                    Intrinsics.checkNotNull(context);
                    titleView.setText(context.getString(R.string.empty_search_title));
                    TextView descView = (AppCompatTextView) stickersfragment.findViewCached(R.id.tv_desc);
                    Context context1 = MyApplication.InstanceProvider.getInstance2().appContext;
                    Intrinsics.checkNotNull(context1);
                    descView.setText(context1.getString(R.string.empty_search_desc));
                    AppCompatTextView retryView = (AppCompatTextView) stickersfragment.findViewCached(R.id.btn_retry);
                    androidx.activity.e.a(MyApplication.InstanceProvider.getInstance2().appContext, R.string.retry, retryView);
                }
                // Runs after either branch, so the loading flag is cleared whether or not a
                // message was shown.
                if (stickersfragment.getStickerAdapter() != null) stickersfragment.getStickerAdapter().isLoading = false;
                break;
            }
        }
    }
}
