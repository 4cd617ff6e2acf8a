package app.listeners;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lazily creates one component manager per activity and supplies a view-model factory that
 * receives the launch intent's extras.
 */
public abstract class HiltBaseActivity extends AppCompatActivity implements be.b_2 {
    public volatile dagger.hilt.android.internal.managers.a_2 componentManager;
    public final Object lock = new Object();
    public boolean injected = false;

    public HiltBaseActivity() {
        // ActivityInjectorCallback guards with the injected flag, so the injection it triggers
        // runs at most once.
        F(new ActivityInjectorCallback(this));
    }

    @Override
    public final Object c() {
        // Double-checked locking. The volatile field and the lock ensure one manager even under
        // concurrent first calls, and later calls skip the lock.
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new dagger.hilt.android.internal.managers.a_2(this);
                }
            }
        }
        return this.componentManager.c();
    }

    @Override
    public final androidx.lifecycle.o0_2.b_2 r() {
        androidx.lifecycle.o0_2.b_2 defaultFactory = super.r();
        zd.a_2 wrapEntryPoint = (zd.a_2) androidx.navigation.s_2.h(zd.a_2.class, this);
        zd.b_2 mHiltViewModelFactory = wrapEntryPoint.a();
        // extras is null when there is no intent or the intent carries no extras.
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        // A new factory is built only when the superclass returns none.
        androidx.lifecycle.o0_2.b_2 delegateFactory = defaultFactory == null ? new androidx.lifecycle.j0(mHiltViewModelFactory.a, this, extras) : defaultFactory;
        return new zd.c_2(this, extras, mHiltViewModelFactory.b, delegateFactory, mHiltViewModelFactory.c);
    }
}
