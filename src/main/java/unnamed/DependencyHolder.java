/*
 * Immutable holder that keeps one Delegate, fixed at construction.
 */
package unnamed;

/**
 * Holds a delegate.
 */
public final class DependencyHolder {

    public final Delegate delegate;

    public DependencyHolder(Delegate delegate) {
        this.delegate = delegate;
    }
}
