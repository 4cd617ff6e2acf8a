/*
 * Contract for a resource that is released with dispose and can report through isDisposed whether
 * that has happened.
 */
package app.rx.disposables;

public interface Disposable {
    void dispose();
    boolean isDisposed();
}
