/*
 * Holds a changing set of Disposable items and releases them together. Members live in an
 * open-addressing ProbingHashSet that is created on first add and guarded by this object's lock.
 * The volatile disposed flag lets add, delete and dispose return early without locking, and each
 * checks it again under the lock. Once disposed, the group stays disposed: later adds dispose the
 * incoming item at once, and deletes return false. dispose detaches the set under the lock, then
 * disposes each member outside it and collects any failures.
 */
package app.rx.disposables;

import androidx.activity.l_2;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.List;

import collections.ProbingHashSet;
import rx.disposables.DisposableContainer;

public final class DisposableGroup implements Disposable, DisposableContainer {
    /**
     * Null until the first add, and set back to null by dispose.
     */
    public ProbingHashSet<Disposable> disposables;
    public volatile boolean disposed;

    @Override
    public final boolean isDisposed() {
        return this.disposed;
    }

    @Override
    public final boolean remove(Disposable disposable) {
        // The item is disposed only when delete found and removed it; non-members are left
        // untouched.
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public final boolean add(Disposable disposable) {
        if (!this.disposed) {
            synchronized (this) {
                if (!this.disposed) {
                    ProbingHashSet<Disposable> set = this.disposables;
                    if (set == null) {
                        set = new ProbingHashSet<>();
                        this.disposables = set;
                    }
                    set.add(disposable);
                    return true;
                }
            }
        }
        // Reached once the group is disposed: the item is disposed here so it is not left open,
        // and false tells the caller it was not kept.
        disposable.dispose();
        return false;
    }

    @Override
    public final boolean delete(Disposable disposable) {
        if (disposable == null) {
            throw new NullPointerException("disposables is null");
        }
        if (this.disposed) {
            return false;
        }
        synchronized (this) {
            if (this.disposed) {
                return false;
            }
            ProbingHashSet<Disposable> set = this.disposables;
            if (set != null) {
                boolean found;
                Object[] keys = set.keys;
                int mask = set.mask;
                // The start slot comes from multiplying hashCode by -1640531527, folding the top
                // 16 bits into the low ones and masking to the table size.
                int hash = disposable.hashCode() * -1640531527;
                int index = (hash ^ hash >>> 16) & mask;
                Object current = keys[index];
                // Linear probing until the element or an empty slot is found
                if (current != null) {
                    if (current.equals(disposable)) {
                        found = true;
                    } else {
                        while (true) {
                            // This parses as (index + 1) & mask, so probing wraps around; with
                            // mask 15, slot 15 moves on to slot 0.
                            index = index + 1 & mask;
                            current = keys[index];
                            if (current == null) {
                                found = false;
                                break;
                            } else if (current.equals(disposable)) {
                                found = true;
                                break;
                            }
                        }
                    }
                } else {
                    found = false;
                }
                if (found) {
                    // removeEntry gets the found slot along with the same table and mask the probe
                    // used.
                    set.removeEntry(index, mask, keys);
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public final void dispose() {
        ProbingHashSet<Disposable> set;
        List<Throwable> errors;
        if (this.disposed) {
            return;
        }
        synchronized (this) {
            if (this.disposed) {
                return;
            }
            // The flag is set and the set detached under one lock. An add that races with this
            // either got in first and is disposed below, or sees the flag and disposes its own
            // item.
            this.disposed = true;
            set = this.disposables;
            errors = null;
            this.disposables = null;
        }
        if (set != null) {
            // keys is the raw slot array, so empty slots are null and fail the instanceof test.
            for (Object element : set.keys) {
                if (element instanceof Disposable) {
                    try {
                        ((Disposable) element).dispose();
                    } catch (Throwable t) {
                        // Each failure goes to l_2.k and is recorded, and disposal carries on with
                        // the remaining members.
                        l_2.k(t);
                        if (errors == null) {
                            errors = new ArrayList<>();
                        }
                        errors.add(t);
                    }
                }
            }
            if (errors != null) {
                // A single failure is rethrown through ExceptionHelper.a; two or more are thrown
                // together in one CompositeException.
                if (errors.size() == 1) {
                    throw ExceptionHelper.a(errors.get(0));
                } else {
                    throw new CompositeException(errors);
                }
            }
        }
    }
}
