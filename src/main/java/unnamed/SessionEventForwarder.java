/*
 * Forwards each session event to the relay's sink as a PostedAction tagged 0 instead of handling
 * it directly.
 */
package unnamed;

public final class SessionEventForwarder implements SessionEventListener {
    public final EventRelay relay;

    public SessionEventForwarder(EventRelay relay) {
        this.relay = relay;
    }

    @Override
    public final void onEvent(SessionEvent event) {
        this.relay.sink.post(new PostedAction(this, 0, event));
    }
}
