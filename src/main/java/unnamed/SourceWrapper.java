/*
 * Adds nothing to DelegatingWrapper and only passes the source through.
 */
package unnamed;

public final class SourceWrapper extends DelegatingWrapper {
    public SourceWrapper(WrapperSource source) {
        super(source);
    }
}
