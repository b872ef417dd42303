/*
 * Hands callback e to an executor as an EventTask for the owner, but only when the navigation
 * event flag is on and the owner has a session.
 */
package unnamed;

import android.os.Bundle;

public final class ListenerBridge extends ye0 {
    public final NavigationOwner owner;

    public ListenerBridge(NavigationOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void e(int i, Bundle bundle) {
        if (((Boolean) Config.INSTANCE.flags.get(ConfigKeys.NAVIGATION_EVENT_FLAG)).booleanValue() && (this.owner.session != null)) {
            ha5.a.execute(new EventTask(i, 4, this.owner));
        }
    }
}
