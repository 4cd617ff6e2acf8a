/*
 * Contract for holding disposables: add, remove without disposing, and delete, which removes and
 * then disposes.
 */
package rx.disposables;

public interface DisposableContainer {
    boolean add(fe.b_2 disposable);

    boolean delete(fe.b_2 disposable);

    boolean remove(fe.b_2 disposable);
}
