/*
 * Runs the activity's injection at most once per HiltBaseActivity instance, using its injected
 * flag as the guard.
 */
package app.listeners;

import com.talrivo.activities.BaseShareActivity;

public final class ActivityInjectorCallback implements c.b_2 {
    public final HiltBaseActivity hiltActivity;

    public ActivityInjectorCallback(HiltBaseActivity hiltActivity) {
        this.hiltActivity = hiltActivity;
    }

    @Override
    public final void a() {
        HiltBaseActivity hiltActivity = this.hiltActivity;
        if (hiltActivity.injected) return;
        // The flag is set before inject runs, so any later call returns early, even if injection
        // throws.
        hiltActivity.injected = true;
        ShareActivityInjector injector = (ShareActivityInjector) hiltActivity.c();
        BaseShareActivity shareActivity = (BaseShareActivity) hiltActivity;
        injector.inject();
    }
}
