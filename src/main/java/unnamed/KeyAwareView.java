/*
 * Forwards key events to two optional handlers, each event wrapped in a WrappedKeyEvent:
 * preImeHandler serves onPreImeKeyEvent and keyHandler serves onKeyEvent.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyAwareView extends NodeBase implements KeyInputHandler {
    public EventHandler preImeHandler = null;
    public EventHandler keyHandler = null;

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        EventHandler handler = this.keyHandler;
        if (handler != null) {
            // The handler's result must be a Boolean, and it becomes the handled flag returned to
            // the caller.
            return ((Boolean) handler.handle(new WrappedKeyEvent(keyEvent))).booleanValue();
        }
        // With no handler set, the event is reported as not handled.
        return false;
    }

    @Override
    public final boolean onPreImeKeyEvent(KeyEvent keyEvent) {
        EventHandler handler = this.preImeHandler;
        if (handler != null) {
            return ((Boolean) handler.handle(new WrappedKeyEvent(keyEvent))).booleanValue();
        }
        return false;
    }
}
