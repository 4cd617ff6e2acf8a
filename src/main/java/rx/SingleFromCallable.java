/*
 * A Single that calls its callable synchronously on the subscribing thread and delivers exactly
 * one outcome. A non-null result goes to onSuccess. A throw or a null result goes to onError,
 * unless the observer disposed first.
 */
package rx;

import androidx.activity.l_2;

import app.rx.disposables.Disposable;

import io.reactivex.disposables.a_2;

import plugins.RxPlugins;

import reactive.Single;
import reactive.SingleObserver;

import java.util.concurrent.Callable;

public final class SingleFromCallable<T> extends Single<T> {
    public final Callable<? extends T> callable;

    public SingleFromCallable(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public final void subscribeActual(final SingleObserver<? super T> observer) {
        Disposable d = a_2.a();
        observer.onSubscribe(d);
        // Disposing inside onSubscribe means the callable is never called.
        if (d.isDisposed()) return;

        T value;
        try {
            value = callable.call();
            // A null result is turned into an error here, so onSuccess never receives null.
            if (value == null) {
                throw new NullPointerException("The callable returned a null value");
            }
        } catch (Throwable e) {
            l_2.k(e);
            // If the observer disposed while the callable ran, the error still goes to
            // RxPlugins.onError, so it is not silently lost.
            if (!d.isDisposed()) {
                observer.onError(e);
            } else {
                RxPlugins.onError(e);
            }
            return;
        }

        // A value produced after disposal is dropped without any signal.
        if (!d.isDisposed()) {
            observer.onSuccess(value);
        }
    }
}
