package app.listeners;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import com.talrivo.activities.SplashActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

/**
 * Completion listener for the launch task. It clears the launch intent only for a successful task
 * whose result and whose result's link are both non-null.
 */
public final class SplashTaskListener implements OnCompleteListener<PendingDynamicLinkData> {
    public final Intent intent;
    public final SplashActivity activity;
    public SplashTaskListener(Intent intent, SplashActivity activity) {
        this.intent = intent;
        this.activity = activity;
    }
    @Override
    public final void onComplete(Task<PendingDynamicLinkData> task) {
        Intent intent = this.intent;
        SplashActivity activity = this.activity;
        int requestCode = SplashActivity.REQUEST_CODE;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(task, "task");
        // In every other case the launch intent is left as it was and fromDeepLink is not touched.
        if (!task.isSuccessful() || task.getResult() == null || task.getResult().getLink() == null) {
            return;
        }
        // The link was consumed, so clear it from the launch intent
        intent.replaceExtras(new Bundle());
        intent.setAction("");
        intent.setData(null);
        intent.setFlags(0);
        // The flag is set only after the intent has been cleared.
        activity.setFROM_DEEP_LINK(true);
    }
}
