/*
 * Runnable that, when run, takes a value from its supplier and passes it to its consumer. Mode 0
 * and every other mode perform this same hand-off.
 */
package unnamed;

public final class CallbackTask implements Runnable {
    public final int mode;
    public final ValueSupplier provider;
    public final ValueConsumer receiver;

    public CallbackTask(ValueConsumer receiver, ValueSupplier provider, int mode) {
        this.mode = mode;
        this.receiver = receiver;
        this.provider = provider;
    }

    @Override
    public final void run() {

        switch (mode) {
            default:
                ValueConsumer consumer = this.receiver;
                ValueSupplier supplier = this.provider;
                // The supplier is called on whichever thread runs the task, just before the
                // consumer.
                consumer.accept(supplier.get());
                return;
            case 0:
                ValueConsumer consumer2 = this.receiver;
                ValueSupplier supplier2 = this.provider;
                consumer2.accept(supplier2.get());
                return;
        }
    }
}
