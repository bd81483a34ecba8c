// Stand-in for a capture session's state callback; the factory tells it of a failed configuration.
package unnamed;

public class SessionStateCallback {
    public volatile boolean failed;

    public void notifyFailed() {
        failed = true;
    }
}
