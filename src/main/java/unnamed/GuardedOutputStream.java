/*
 * Wraps an OutputStream so that each write reaches the wrapped stream first and the listener list
 * is checked afterwards. Array writes and close call Logger2.report() when they meet a non-null
 * listener. Close reports and returns at the first non-null listener; otherwise it closes the
 * wrapped stream. Throwables raised inside close and write(byte[]) are passed through rethrow.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public final class GuardedOutputStream extends ForwardingOutputStream {
    public static final int FLAGS;
    /**
     * Stored as given by the caller and read again on every write and on close.
     */
    public final ArrayList listeners;

    static {
        FLAGS = 0;
    }

    public GuardedOutputStream(OutputStream outputStream, ArrayList listeners) {
        super(outputStream);
        this.listeners = listeners;
    }

    @Override
    public final void close() {
        try {
            ArrayList listeners = this.listeners;
            int size = listeners.size();
            int i = 0;
            while (i < size) {
                Object listener = listeners.get(i);
                i++;
                if (listener != null) {
                    Logger2.report();
                    return;
                }
                try {
                    throw null;
                } catch (Throwable ignored) {
                }
            }
            super.close();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public final void write(byte[] b) {
        try {
            // The bytes go to the wrapped stream before any listener is looked at.
            this.out.write(b);
            Iterator it = this.listeners.iterator();
            if (!it.hasNext()) {
                return;
            }
            if (it.next() == null) {
                int length = b.length;
                throw null;
            }
            Logger2.report();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public final void write(int b) throws IOException {
        this.out.write(b);
        Iterator it = this.listeners.iterator();
        if (it.hasNext()) {
            throw StringUtils.unexpectedElement(it);
        }
    }

    @Override
    public final void write(byte[] b, int off, int len) throws IOException {
        this.out.write(b, off, len);
        Iterator it = this.listeners.iterator();
        if (it.hasNext()) {
            throw StringUtils.unexpectedElement(it);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to the type parameter is erased at runtime, so the original throwable
        // propagates unchanged. Callers write throw rethrow(th) to satisfy the compiler without
        // declaring checked exceptions.
        throw (T) th;
    }
}
