/*
 * Binder interface answering, per name, key presence, enabled state, and store and session
 * lookups.
 */
package unnamed;

import android.os.IInterface;

public interface IRemoteConfig extends IInterface {
    boolean hasKey(String str);

    RemoteStore getStore(String str);

    RemoteSession getSession(String str);

    boolean isEnabled(String str);
}
