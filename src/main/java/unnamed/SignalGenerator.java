/*
 * Builds signal-collection settings from the global Config flags, attaches to a process-wide
 * SignalManager, and forwards signal requests and touch input to it. The constructor first reads
 * the flags into nested builder-made settings. It then creates the shared manager under
 * SignalManager.lock if none exists. Last, under the InitTask monitor, it starts the engine's
 * signal sources once and stores a combined future. Most signal methods simply delegate to the
 * manager; getSignalSync instead waits on that stored future and a signal callable within the
 * engine's timeout. Only the first constructed instance's settings reach the manager; later ones
 * are dropped.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class SignalGenerator implements SignalProvider {

    public final SignalManager signalManager;

    public final Context context;

    public SignalGenerator(final Context context,
                           final RequestInfo requestInfo) {
        this.context = context;
        final Config config = Config.instance;
        final int mode;
        // Configured type 1, 2 or 3 becomes mode 2, 3 or 4; any other value falls back to 3, the
        // same as type 2.
        switch ((Integer) config.flags.get(ConfigKeys.signalTypeKey)) {
            case 1:
                mode = 2;
                break;
            case 2:
                mode = 3;
                break;
            case 3:
                mode = 4;
                break;
            default:
                mode = 3;
        }

        final ProtoBuilder touchBuilder = TouchSettings.newBuilder();
        final float scale = (Float) config.flags.get(ConfigKeys.touchScaleKey);
        // Each setter on the builder's instance is preceded by copyOnWrite, following the
        // protobuf-lite builder pattern, so the builder owns a mutable copy before any field
        // changes.
        touchBuilder.copyOnWrite();
        ((TouchSettings) touchBuilder.instance).setScale(scale);
        final TouchSettings touchSettings = (TouchSettings) touchBuilder.build();

        final ProtoBuilder timingBuilder = TimingSettings.newBuilder();
        final boolean timingEnabled = (Boolean) config.flags.get(ConfigKeys.timingEnabledKey);
        timingBuilder.copyOnWrite();
        ((TimingSettings) timingBuilder.instance).setEnabled(timingEnabled);
        final long timingDelay = (Long) config.flags.get(ConfigKeys.timingDelayKey);
        timingBuilder.copyOnWrite();
        ((TimingSettings) timingBuilder.instance).setDelay(timingDelay);
        final TimingSettings timingSettings = (TimingSettings) timingBuilder.build();

        final ProtoBuilder settingsBuilder = SignalSettings.newBuilder();
        settingsBuilder.copyOnWrite();
        ((SignalSettings) settingsBuilder.instance).setMode(mode);
        final String token = requestInfo.token;
        settingsBuilder.copyOnWrite();
        ((SignalSettings) settingsBuilder.instance).setToken(token);
        settingsBuilder.copyOnWrite();
        ((SignalSettings) settingsBuilder.instance).clearLegacy();
        final boolean flag1 = (Boolean) config.flags.get(ConfigKeys.flag1Key);
        settingsBuilder.copyOnWrite();
        ((SignalSettings) settingsBuilder.instance).setFlag1(flag1);
        final boolean flag2 = (Boolean) config.flags.get(ConfigKeys.flag2Key);
        settingsBuilder.copyOnWrite();
        ((SignalSettings) settingsBuilder.instance).setFlag2(flag2);
        final boolean flag3 = (Boolean) config.flags.get(ConfigKeys.flag3Key);
        settingsBuilder.copyOnWrite();
        ((SignalSettings) settingsBuilder.instance).setFlag3(flag3);
        // flag4 is true only when the configured integer equals -1; 0 or any other value gives
        // false.
        final boolean flag4 = ((Integer) config.flags.get(ConfigKeys.flag4Key)).intValue() == -1;
        settingsBuilder.copyOnWrite();
        ((SignalSettings) settingsBuilder.instance).setFlag4(flag4);
        // limit1 and limit3 are stored as Integer and widened to long, while limit2 is already a
        // Long; casting to the wrong box type would throw ClassCastException.
        final long limit1 = ((Integer) config.flags.get(ConfigKeys.limit1Key)).intValue();
        settingsBuilder.copyOnWrite();
        ((SignalSettings) settingsBuilder.instance).setLimit1(limit1);
        final long limit2 = (Long) config.flags.get(ConfigKeys.limit2Key);
        settingsBuilder.copyOnWrite();
        ((SignalSettings) settingsBuilder.instance).setLimit2(limit2);
        final long limit3 = ((Integer) config.flags.get(ConfigKeys.limit3Key)).intValue();
        settingsBuilder.copyOnWrite();
        ((SignalSettings) settingsBuilder.instance).setLimit3(limit3);
        settingsBuilder.copyOnWrite();
        ((SignalSettings) settingsBuilder.instance).setTouch(touchSettings);
        settingsBuilder.copyOnWrite();
        ((SignalSettings) settingsBuilder.instance).setTiming(timingSettings);
        final boolean flag5 = (Boolean) config.flags.get(ConfigKeys.flag5Key);
        settingsBuilder.copyOnWrite();
        ((SignalSettings) settingsBuilder.instance).setFlag5(flag5);
        final SignalSettings settings = (SignalSettings) settingsBuilder.build();

        // Shared manager instance, created on first use
        final TaskExecutor executor = BackgroundExecutors.defaultExecutor;
        SignalManager manager;
        // Checking and assigning under the lock stops two concurrent constructors from each
        // creating a manager.
        synchronized (SignalManager.lock) {
            manager = SignalManager.instance;
            if (manager == null) {
                manager = new SignalManager(context, executor, settings);
                SignalManager.instance = manager;
            }
        }
        signalManager = manager;

        // Start the signal sources once and keep the combined future
        final InitTask initTask = ((SignalEngine) signalManager.engine).initTask;
        // The null check and the assignment happen under one lock, and getSignalSync reads the
        // future under the same lock, so a reader sees either null or the finished chain.
        synchronized (initTask) {
            if (initTask.future == null) {
                Set sources = (Set) initTask.sourcesProvider.get();
                ArrayList list = new ArrayList<>(sources.size());
                for (SignalSource source : (Set<SignalSource>) sources) {
                    // Each source's start result is collected; the combined future is mapped
                    // through FutureFunctions.completion on initTask's executor and registered
                    // with the logger under code 2.
                    list.add(source.start());
                }
                EventLogger logger = (EventLogger) initTask.loggerProvider.get();
                CombinedFuture combined = new CombinedFuture(ListSnapshots.of(list), true);
                ExecutorService executorService = initTask.executor;
                ChainableFuture future = FutureUtils.transform(combined, FutureFunctions.completion, executorService);
                logger.trackFuture(2, future);
                initTask.future = future;
                // Listener sources start after the future is stored, and their start results are
                // discarded, so they never delay it.
                for (SignalSource listener : (Set<SignalSource>) initTask.listenersProvider.get()) {
                    listener.start();
                }
                if (initTask.future == null) {
                    throw new NullPointerException();
                }
            }
        }
    }

    @Override
    public void attachView(View view) {
    }

    @Override
    public String getSignal(Context context) {
        return signalManager.getSignal(context);
    }

    @Override
    public String getSignalWithHint(Context context, String hint, View view) {
        return signalManager.getSignalWithHint(context, hint, view);
    }

    @Override
    public String generateSignals(Context context, String format, View view, Activity activity) {
        return signalManager.getSignalWithHint(context, format, view);
    }

    /**
     * Blocks for up to engine.timeoutMs, then maps failures to fixed strings. A timeout logs event
     * 57 and returns "17". An execution failure records its cause, or the exception itself, and
     * returns "3". Interruption returns an empty string. If the constructor has not stored the
     * future, the NullPointerException is recorded on the span and rethrown.
     */
    @Override
    public String getSignalSync(Context context, View view, Activity activity) {
        final SignalEngine engine = (SignalEngine) signalManager.engine;
        final SignalSession session = engine.session;
        final EventLogger logger = engine.logger;
        final Span span = logger.startSpan(4);
        String signal;
        try {
            span.start();
            final InitTask initTask = engine.initTask;
            final ChainableFuture future;
            synchronized (initTask) {
                future = initTask.future;
                if (future == null) {
                    throw new NullPointerException();
                }
            }
            // InlineExecutor runs the callable on whichever thread completes the init future, so
            // get's timeout covers both the init wait and the callable.
            signal = (String) FutureUtils.transformAsync(future, new SignalCallable(engine, context, view, activity, 7), InlineExecutor.INSTANCE)
                    .get(engine.timeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            logger.logEvent(57);
            signal = Integer.toString(17);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            span.recordError(cause != null ? cause : e);
            signal = Integer.toString(3);
        } catch (InterruptedException e) {
            // get consumed the interrupt, so re-setting the flag lets callers further up still see
            // it.
            Thread.currentThread().interrupt();
            span.recordError(e);
            signal = "";
        } catch (Throwable t) {
            span.recordError(t);
            throw t;
        } finally {
            span.end();
            // Runs in every outcome, including rethrow, so the span and session are always closed.
            session.finish();
        }
        return signal;
    }

    @Override
    public String getSignalFallback(Context context) {
        // Identical to getSignal.
        return signalManager.getSignal(context);
    }

    @Override
    public void setStackTrace(StackTraceElement[] stackTrace) {
        // Replaces rather than appends: the list is cleared and refilled under the store's
        // monitor, so another holder of that lock sees the old trace or the new one, never a mix.
        final List list = Arrays.asList(stackTrace);
        final StackTraceStore store = ((SignalEngine) signalManager.engine).collector.stackTraces;
        synchronized (store) {
            ArrayList elements = store.elements;
            elements.clear();
            elements.addAll(list);
        }
    }

    @Override
    public void simulateTouch(int x, int y, int timestamp) {
        final DisplayUtils displayUtils = Globals.instance.displayUtils;
        Context context1 = context;
        float pixels = DisplayUtils.getPixels(context1, x);
        float pixels2 = DisplayUtils.toPixels(context1.getResources().getDisplayMetrics(), y);
        MotionEvent obtain = MotionEvent.obtain(0, timestamp, 0, pixels, pixels2, 0);
        signalManager.dispatchEvent(obtain);
        obtain.recycle();
        MotionEvent obtain2 = MotionEvent.obtain(0, timestamp, 2, DisplayUtils.toPixels(context1.getResources().getDisplayMetrics(), x), DisplayUtils.toPixels(context1.getResources().getDisplayMetrics(), y), 0);
        signalManager.dispatchEvent(obtain2);
        obtain2.recycle();
        MotionEvent obtain3 = MotionEvent.obtain(0, timestamp, 1, DisplayUtils.toPixels(context1.getResources().getDisplayMetrics(), x), DisplayUtils.toPixels(context1.getResources().getDisplayMetrics(), y), 0);
        signalManager.dispatchEvent(obtain3);
        obtain3.recycle();
    }

    @Override
    public void recordEvent(MotionEvent event) {
        // Null events are dropped here instead of reaching the manager.
        if(event == null) return;
        signalManager.dispatchEvent(event);
    }
}
