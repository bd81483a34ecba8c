// Stand-in for a listener of camera session events.
package unnamed;

public interface SessionEventListener {
    void onEvent(SessionEvent event);
}
