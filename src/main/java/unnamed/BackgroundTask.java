/*
 * Runs one update check as a Runnable and always calls the listener once. It passes the answer, or
 * null when checkForUpdate throws anything at all.
 */
package unnamed;

/** Kind 6: checks for an update off the main thread and hands the answer (null on failure) to the listener. */
public final class BackgroundTask implements Runnable {
    public final StatusListener listener;
    public final int kind;
    public final UpdateManager manager;

    public BackgroundTask(StatusListener listener, int kind, UpdateManager manager) {
        this.listener = listener;
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public void run() {
        Object answer;
        // Catching Throwable sends errors as well as exceptions to the listener as null, so the
        // listener call is reached on every path.
        try {
            answer = manager.checkForUpdate();
        } catch (Throwable failure) {
            answer = null;
        }
        listener.invoke(answer);
    }
}
