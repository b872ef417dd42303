package unnamed;

import android.os.SystemClock;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A {@code Chronometer} measuring the time elapsed since a start point, either read from a
 * {@code Ticker} or scaled by a {@code SpeedSetting}.
 */
public final class Stopwatch implements Chronometer {

	/** 0 when driven by a {@code Ticker}, 1 when used as a speed-scaled clock. */
	public final int mode;

	/** Either a {@code Ticker} or a {@code SpeedSetting}, depending on how this was created. */
	public Object ticker;

	public boolean running;
	public long accumulated;
	public long startTime;

	public Stopwatch(Ticker ticker) {
		mode = 0;
		if (ticker == null) {
			ErrorReporter.report("ticker");
			// Throwing null raises a NullPointerException, so a missing ticker fails at
			// construction.
			throw null;
		}
		this.ticker = ticker;
	}

	public Stopwatch() {
		mode = 1;
	}

	@Override
	public long getElapsed() {
		long result = accumulated;
		if (!running) return result;
		SpeedSetting speed = (SpeedSetting) ticker;
		long elapsed = SystemClock.elapsedRealtime() - startTime;
		// At rate 1.0 the milliseconds go through msToUs; otherwise each millisecond adds
		// scaledRate, e.g. 250 ms at scaledRate 500 adds 125000.
		result += speed.rate == 1.0F ? TimeUtils.msToUs(elapsed) : elapsed * speed.scaledRate;
		return result;
	}

	@Override
	public SpeedSetting getTicker() {
		return (SpeedSetting) ticker;
	}

	public void setElapsed(long elapsed) {
		accumulated = elapsed;
		// Restarting the start point keeps time already folded into accumulated from being counted
		// twice.
		if (running) startTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void setTicker(SpeedSetting ticker) {
		// Time run so far is folded in under the old speed before the swap, so only later time
		// uses the new one.
		if (running) setElapsed(getElapsed());
		this.ticker = ticker;
	}

	public void start() {
		if (!running) {
			running = true;
			startTime = ((Ticker) ticker).read();
			return;
		}
		// A second start fails rather than resetting the start point.
		Checks.fail("This stopwatch is already running.");
	}

	@Override
	public String toString() {
		switch (mode) {
			case 0: {
				long value = running ? ((Ticker) ticker).read() - startTime + accumulated : accumulated;
				TimeUnit units = TimeUnit.NANOSECONDS;
				/* Decide the most appropriate unit to use based on the magnitude of timestamp. */
				if (value / TimeUnit.DAYS.toNanos(1L) > 0L) units = TimeUnit.DAYS;
				else if (value / TimeUnit.HOURS.toNanos(1L) > 0L) units = TimeUnit.HOURS;
				else if (value / TimeUnit.MINUTES.toNanos(1L) > 0L) units = TimeUnit.MINUTES;
				else if (value / TimeUnit.SECONDS.toNanos(1L) > 0L) units = TimeUnit.SECONDS;
				else if (value / TimeUnit.MILLISECONDS.toNanos(1L) > 0L) units = TimeUnit.MILLISECONDS;
				else if (value / TimeUnit.MICROSECONDS.toNanos(1L) > 0L) units = TimeUnit.MICROSECONDS;

				// Four significant digits in the chosen unit, e.g. 90e9 ns becomes "1.500 min".
				String result = String.format(Locale.ROOT, "%.4g", value / (double) TimeUnit.NANOSECONDS.convert(1L, units));
				String unit;
				switch (units) {
					case DAYS:
						unit = "d";
						break;
					case HOURS:
						unit = "h";
						break;
					case MINUTES:
						unit = "min";
						break;
					case SECONDS:
						unit = "s";
						break;
					case MILLISECONDS:
						unit = "ms";
						break;
					case MICROSECONDS:
						unit = "μs";
						break;
					case NANOSECONDS:
						unit = "ns";
						break;
					default:
						throw new AssertionError();
				}
				return TextUtil.concat(result, " ", unit);
			}
			default:
				// Speed-scaled stopwatches use the default Object text.
				return super.toString();
		}
	}
}
