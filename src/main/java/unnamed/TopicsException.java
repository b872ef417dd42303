/*
 * Wraps a cause Throwable as an ErrorBase, passing it unchanged to the superclass.
 */
package unnamed;

public final class TopicsException extends ErrorBase {
    public TopicsException(Throwable cause) {
        super(cause);
    }
}
