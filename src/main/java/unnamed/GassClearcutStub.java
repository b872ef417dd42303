/*
 * Binder stub that accepts transaction codes 2 through 8, reads each call's arguments from the
 * incoming parcel without acting on them, and answers with a bare success status. Its interface
 * callbacks have empty bodies.
 */
package unnamed;

import android.os.Parcel;

/**
 * No-op implementation of the IGassClearcut binder interface. Incoming transactions are
 * read and discarded.
 */
public final class GassClearcutStub extends ClearcutBinder implements GassClearcut {
    public GassClearcutStub() {
        super("com.google.android.gms.gass.internal.clearcut.IGassClearcut");
    }

    @Override
    public final boolean onTransact(int code, Parcel datasource, Parcel databack) {
        // Each case reads the arguments in the order the caller wrote them, then hands the parcel
        // to ParcelChecker.enforceNoDataAvail.
        switch (code) {
            case 2:
                WrappedObject.asInterface(datasource.readStrongBinder());
                datasource.readString();
                ParcelChecker.enforceNoDataAvail(datasource);
                break;
            // Code 3 carries no arguments, so nothing is read before replying.
            case 3:
                break;
            case 4:
                datasource.createIntArray();
                ParcelChecker.enforceNoDataAvail(datasource);
                break;
            case 5:
                datasource.createByteArray();
                ParcelChecker.enforceNoDataAvail(datasource);
                break;
            case 6:
                datasource.readInt();
                ParcelChecker.enforceNoDataAvail(datasource);
                break;
            case 7:
                datasource.readInt();
                ParcelChecker.enforceNoDataAvail(datasource);
                break;
            case 8:
                WrappedObject.asInterface(datasource.readStrongBinder());
                datasource.readString();
                datasource.readString();
                ParcelChecker.enforceNoDataAvail(datasource);
                break;
            // Codes outside 2 to 8, such as 1 or 9, return false and write no reply.
            default:
                return false;
        }
        // Only a success status is written, with no result payload after it.
        databack.writeNoException();
        return true;
    }

    /**
     * Calls to this callback and the ones below have no effect.
     */
    @Override
    public final void onStatusChanged(int status) {
    }

    @Override
    public final void onErrorCode(int code) {
    }

    @Override
    public final void onReady() {
    }

    @Override
    public final void onDataReceived(byte[] data) {
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onEventLogged(WrappedObject wrappedObject, String stringData) {
    }
}
