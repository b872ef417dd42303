/*
 * Binder proxy whose fetchObjectWrapper sends a fresh request through transact with 20 and reads
 * an ObjectWrapper from its result.
 */
package unnamed;

import android.os.IBinder;

public final class ServiceProxy extends ParcelTransport {
    public final ObjectWrapper fetchObjectWrapper() {
        return ArrayCapacity.readObjectWrapper(transact(obtainRequest(), 20));
    }

    public ServiceProxy(IBinder delegate, String descriptor, int transactionId) {
        super(delegate, descriptor, transactionId);
    }
}
