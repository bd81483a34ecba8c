// Stand-in for an action posted to a relay's sink: when run, it hands its payload to the relay's target.
package unnamed;

public final class PostedAction implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object payload;

    public PostedAction(Object owner, int kind, Object payload) {
        this.owner = owner;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        // kind 0: a session event from a forwarder; kind 3: a relay holder's event.
        EventRelay relay = kind == 0 ? ((SessionEventForwarder) owner).relay : ((RelayHolder) owner).relay;
        relay.target.accept(payload);
    }
}
