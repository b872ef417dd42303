/*
 * Adds nothing to MessageBuilder2; its constructor hands the spec straight to it.
 */
package unnamed;

public final class WrapperAdapter extends MessageBuilder2 {
    public WrapperAdapter(MessageSpec spec) {
        super(spec);
    }
}
