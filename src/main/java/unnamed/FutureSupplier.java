/*
 * Supplies a PendingResult in one of two modes, fixed by which constructor was used. Mode 0
 * (clock, payload, duration) completes at once with a TimedResult stamped with the current
 * wall-clock time. Mode 1 wraps another ResultSource, bounds its result with a timeout when
 * duration is positive, and routes any Throwable to a FallbackHandler. source and target hold
 * mode-specific objects that fetch casts back, so they must match the type field.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class FutureSupplier implements ResultSource
{
    public final int type;
    public final Object source;

    public final long duration;

    public final Object target;

    public FutureSupplier(Clock clock, ResultPayload payload, long duration)
    {
        this.type = 0;
        this.source = clock;
        this.target = payload;
        this.duration = duration;
    }

    @Override
    public final PendingResult fetch()
    {
        switch (type)
        {
            case 0:
                Clock clock = (Clock) source;
                ResultPayload payload = (ResultPayload) target;
                // getClass() only makes a null clock throw; the timestamp comes from
                // System.currentTimeMillis, not from the clock.
                clock.getClass();
                return FutureUtils.immediate(new TimedResult(payload, System.currentTimeMillis(), duration));
            default:
                PendingResult pending = ((ResultSource) source).fetch();
                // The timeout unit is microseconds when the USE_MICROSECONDS flag is set and
                // milliseconds otherwise; a duration of 0 or less skips the timeout entirely.
                TimeUnit unit = ((Boolean) Config.INSTANCE.flags.get(ConfigKeys.USE_MICROSECONDS)).booleanValue()
                        ? TimeUnit.MICROSECONDS : TimeUnit.MILLISECONDS;
                return FutureUtils.catching(
                        duration > 0L ? FutureUtils.withTimeout(
                                pending, duration,
                                unit,
                                (ScheduledExecutorService) target
                        ) : pending,
                        Throwable.class,
                        new FallbackHandler(8, this), DirectExecutors.DIRECT
                );
        }
    }

    @Override
    public final int getType()
    {
        switch (type)
        {
            case 0:
                return 4;
            default:
                return ((ResultSource) source).getType();
        }
    }

    public FutureSupplier(ResultSource resultSource, long duration, ScheduledExecutorService scheduledExecutorService) {
        this.type = 1;
        this.source = resultSource;
        this.duration = duration;
        this.target = scheduledExecutorService;
    }
}
