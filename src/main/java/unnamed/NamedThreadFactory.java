/*
 * Names threads by a kind code fixed at construction and numbers them from an atomic counter, so
 * concurrent newThread calls get distinct numbers. Kind 0 gives arch_disk_io_ names, kind 1 gives
 * AdWorker(SCION_TASK_EXECUTOR) names, and any other kind gives AdWorker(NG) names.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;
    public final AtomicInteger threadCount;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
        // Kind 2 starts numbering at 1 and every other int kind at 0. For example, the first
        // thread of kind 2 is AdWorker(NG) #1 and the first of kind 0 is arch_disk_io_0.
        switch (kind) {
            case 2:
                this.threadCount = new AtomicInteger(1);
                return;
            default:
                this.threadCount = new AtomicInteger(0);
                return;
        }
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread;
        int kind = this.kind;
        AtomicInteger atomicInt = this.threadCount;
        switch (kind) {
            case 0:
                thread = new Thread((runnable));
                thread.setName("arch_disk_io_" + atomicInt.getAndIncrement());
                return thread;
            case 1:
                int threadNumber = atomicInt.getAndIncrement();
                // 31 is the prefix length, so adding the digit count sizes the builder exactly; 14
                // below does the same for the shorter prefix.
                return new Thread((runnable), StringBuilderHelpers.appendTextAndNumber(new StringBuilder(String.valueOf(threadNumber).length() + 31), "AdWorker(SCION_TASK_EXECUTOR) #", threadNumber));
            default:
                int threadNumberRaw = atomicInt.getAndIncrement();
                return new Thread((runnable), StringBuilderHelpers.appendTextAndNumber(new StringBuilder(String.valueOf(threadNumberRaw).length() + 14), "AdWorker(NG) #", threadNumberRaw));
        }
    }

    /**
     * Always kind 1, but counting from 1, unlike the int constructor given 1, which counts from 0.
     */
    public NamedThreadFactory(ScionExecutorTag tag) {
        this.kind = 1;
        this.threadCount = new AtomicInteger(1);
    }
}
