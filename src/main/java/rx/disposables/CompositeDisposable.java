/*
 * Holds disposables so they can all be disposed at once, with every list access guarded by the
 * object's own monitor. add stores an item unless the container is already disposed, in which case
 * the item is disposed immediately. remove takes an item out without disposing it, and delete
 * removes and disposes it. The volatile flag is checked before locking and again inside the lock.
 */
package rx.disposables;

import androidx.activity.l_2;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class CompositeDisposable implements fe.b_2, DisposableContainer {
    /**
     * The list is created lazily on the first add and set to null on dispose.
     */
    public LinkedList disposables;
    public volatile boolean disposed;

    @Override
    public final boolean add(fe.b_2 disposable) {
        if (!this.disposed) {
            synchronized (this) {
                if (!this.disposed) {
                    LinkedList linkedList = this.disposables;
                    if (linkedList == null) {
                        linkedList = new LinkedList();
                        this.disposables = linkedList;
                    }
                    linkedList.add(disposable);
                    return true;
                }
            }
        }
        // Reaching here means the container was already disposed, so the given item is disposed on
        // the spot and false is returned.
        disposable.dispose();
        return false;
    }

    @Override
    public final boolean delete(fe.b_2 disposable) {
        // Only an item that is actually found and removed gets disposed. A disposed container or
        // an unknown item returns false and leaves the item alone.
        if (!remove(disposable)) {
            return false;
        }
        disposable.dispose();
        return true;
    }

    @Override
    public final void dispose() {
        if (this.disposed) {
            return;
        }
        LinkedList linkedList;
        synchronized (this) {
            if (this.disposed) {
                return;
            }
            // The flag is set and the list detached under the lock, so a concurrent add either
            // lands in this list or sees the flag and disposes its own item.
            this.disposed = true;
            linkedList = this.disposables;
            this.disposables = null;
        }
        // Disposal runs outside the lock; failures are collected and rethrown together.
        if (linkedList != null) {
            List list = null;
            Iterator it = linkedList.iterator();
            while (it.hasNext()) {
                try {
                    ((fe.b_2) it.next()).dispose();
                } catch (Throwable throwable) {
                    l_2.k(throwable);
                    if (list == null) {
                        list = new ArrayList();
                    }
                    list.add(throwable);
                }
            }
            if (list != null) {
                if (list.size() == 1) {
                    // Every item is still disposed when one throws. For example, with three items
                    // where the second throws, the first and third are disposed and that single
                    // error is rethrown; two or more errors are wrapped together in a
                    // CompositeException.
                    throw ExceptionHelper.a((Throwable) list.get(0));
                }
                throw new CompositeException(list);
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return this.disposed;
    }

    @Override
    public final boolean remove(fe.b_2 disposable) {
        // A null item is rejected even on a disposed container, because this check runs first.
        if (disposable == null) {
            throw new NullPointerException("Disposable item is null");
        } else if (this.disposed) {
            return false;
        } else {
            synchronized (this) {
                if (this.disposed) {
                    return false;
                }
                LinkedList linkedList = this.disposables;
                // LinkedList.remove drops only the first equal element, so an item added twice
                // needs two removes.
                if (linkedList == null || !linkedList.remove(disposable)) {
                    return false;
                }
                return true;
            }
        }
    }
}
