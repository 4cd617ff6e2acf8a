/*
 * Defers one of two EditActivity follow-ups, chosen by the action code. Code 0 posts an
 * EditActionTask with code 1 onto the canvas view's message queue, so it runs on the UI thread
 * after the work already queued there. Any other code does something only when the activity's
 * adsEnabled flag is set: it asks the application instance whether setup is done.
 */
package app.editing.listeners;

import com.talrivo.MyApplication;
import com.talrivo.editing.EditActivity;
import databinding.EditActivityBinding;
import com.talrivo.activities.BaseShareActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DeferredActionRunnable implements Runnable {
    public final EditActivity activity;
    public final int action;

    public DeferredActionRunnable(EditActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                EditActivity activity = this.activity;
                int i = EditActivity.MAX_LAYERS;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                EditActivityBinding binding = activity.binding;
                // A null binding makes this throw UninitializedPropertyAccessException, so the
                // runnable must not run before the activity has created its binding.
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Posting through canvasView rather than running the task directly delays it until
                // the view's queue reaches it.
                binding.canvasView.post(new EditActionTask(activity, 1));
            }
            break;
            default: {
                BaseShareActivity activity = this.activity;
                int i2 = EditActivity.Constants.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (activity.adsEnabled) {
                    MyApplication instance = MyApplication.instance;
                    MyApplication.InstanceProvider.getInstance().isSetupDone();
                }
            }
            break;
        }
    }
}
