package unnamed;

import android.os.Bundle;

/**
 * Triggers flushes through the {@code ServiceClient} while enabled, up to a configured limit.
 */
public final class ScheduledFlusher implements PauseListener, TickListener {

	/** Prevents concurrent access to {@code flushCount} */
	public static final Object lock = new Object();
	/**
	 * Static, so the limit counts flushes from every instance together.
	 */
	public static int flushCount;

	public final ServiceClient client;
	public final NetworkState connectivity;

	public ScheduledFlusher(ServiceClient client, NetworkState connectivity) {
		this.client = client;
		this.connectivity = connectivity;
	}

	public final void flush(final boolean isTimeout) {
		Settings settings = Settings.INSTANCE;
		if (!(Boolean) settings.values.get(Flags.FLUSH_ENABLED)) {
			/* Flush is disabled */
			return;
		} else if (!connectivity.isConnected()) {
			// Flushes are only sent while the device reports a connection.
			return;
		} else {
			synchronized (lock) {
				if (flushCount >= (Integer) settings.values.get(Flags.FLUSH_LIMIT)) {
					/* Flush limit reached */
					return;
				}
				// Counted when the flush is started, not when it completes.
				flushCount++;
			}
		}

		ServiceClient client = this.client;
		Bundle bundle = new Bundle();
		PendingResult result = client.service.flush(bundle);
		FlushTask task = new FlushTask(client, isTimeout);
		AppExecutor executor = AppExecutors.DEFAULT;
		result.addListener(new FutureCallbackRunner(0, result, task), executor);
	}

	@Override
	public final void onSignal(Event event) {
		flush(false);
	}

	@Override
	public final void onTick() {
		// Ticks flush with isTimeout true, pause signals with false.
		flush(true);
	}
}
