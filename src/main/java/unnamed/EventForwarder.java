/*
 * Passes only each received event's payload, not the event itself, on to the wrapped sink.
 */
package unnamed;

public final class EventForwarder implements EventListener {
    public final EventSink sink;

    public EventForwarder(EventSink sink) {
        this.sink = sink;
    }

    @Override
    public final void onEvent(Event event) {
        this.sink.accept(event.payload);
    }
}
