// Stand-in for an owner of an event relay.
package unnamed;

public final class RelayHolder {
    public final EventRelay relay;

    public RelayHolder(EventRelay relay) {
        this.relay = relay;
    }
}
