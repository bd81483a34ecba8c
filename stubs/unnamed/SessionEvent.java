// Stand-in for a camera session event.
package unnamed;

public final class SessionEvent {
    public final String name;

    public SessionEvent(String name) {
        this.name = name;
    }
}
