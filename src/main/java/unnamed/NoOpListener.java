/*
 * A listener whose event and message callbacks both ignore their argument and return.
 */
package unnamed;

public final class NoOpListener implements EventMessageListener {
    @Override
    public final void onEvent(ListenerEvent event) {
    }

    @Override
    public final void onMessage(ListenerMessage message) {
    }
}
