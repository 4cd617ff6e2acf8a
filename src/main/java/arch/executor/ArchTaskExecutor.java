/*
 * Gives the process one shared executor that hands work to a DefaultExecutor. ioThreadExecutor
 * forwards each task to that delegate's ioExecutor. postToMainThread queues runnables on a handler
 * bound to the main looper, which is created the first time something is posted. The other
 * abstract members of TaskExecutor are overridden only to throw.
 */
package arch.executor;

import android.graphics.Path;
import android.os.Looper;

import com.google.android.gms.internal.ads.qp1;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public final class ArchTaskExecutor extends TaskExecutor {

    /**
     * volatile, so a thread that sees a non-null value outside the lock also sees a fully
     * constructed instance.
     */
    public static volatile ArchTaskExecutor instance;

    /**
     * Read again on every call by ioThreadExecutor and postToMainThread, so replacing it redirects
     * all later tasks.
     */
    public DefaultExecutor delegate;

    /**
     * Each execute resolves the singleton first, so the first task sent here creates the instance
     * if none exists yet.
     */
    public static final Executor ioThreadExecutor = new Executor() {
        @Override
        public final void execute(Runnable command) {
            getInstance().delegate.ioExecutor.execute(command);
        }
    };

    public ArchTaskExecutor() {
        super(null);
        delegate = new DefaultExecutor();
    }

    /**
     * Double-checked locking: the fast path returns without locking, and the second check inside
     * the lock stops two racing threads from each creating an instance.
     */
    public static ArchTaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ArchTaskExecutor.class) {
            if (instance == null) {
                instance = new ArchTaskExecutor();
            }
        }
        return instance;
    }

    public final void postToMainThread(Runnable runnable) {
        DefaultExecutor executor = delegate;
        // The main-thread handler is created lazily, once.
        if (executor.mainHandler == null) {
            // Synchronizes on the delegate's own lock and checks again, so racing threads create
            // only one handler.
            synchronized (executor.lock) {
                if (executor.mainHandler == null) {
                    executor.mainHandler = DefaultExecutor.createHandler(Looper.getMainLooper());
                }
            }
        }
        // post only queues the runnable, so it runs later on the main thread, even when the caller
        // is already on the main thread.
        executor.mainHandler.post(runnable);
    }

    // Members of the shared base class that this executor does not provide.
    @Override
    public TaskExecutor convert(Object value) {
        // Any call to these overrides fails at runtime with AbstractMethodError.
        throw new AbstractMethodError();
    }

    @Override
    public void setName(String name) {
        throw new AbstractMethodError();
    }

    @Override
    public List buildList(String name, List items) {
        throw new AbstractMethodError();
    }

    @Override
    public Path createPath(float pageX, float pageY, float clipWidth, float clipHeight) {
        throw new AbstractMethodError();
    }

    @Override
    public int getSize(qp1 value) {
        throw new AbstractMethodError();
    }

    @Override
    public boolean isSeparator(char ch) {
        throw new AbstractMethodError();
    }

    @Override
    public void collectRange(qp1 rule, Set selectors) {
        throw new AbstractMethodError();
    }
}
