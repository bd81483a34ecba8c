// Stand-in for an event a relay holder passes on.
package unnamed;

public final class RelayEvent {
    public final String name;

    public RelayEvent(String name) {
        this.name = name;
    }
}
