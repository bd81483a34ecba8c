// Stand-in for a camera capture session: runs once started, and stopping it closes it and gives its lease back.
package unnamed;

public final class ManagedSession {
    public final Object lock = new Object();
    public final TaskScope scope;
    public boolean closed;
    public boolean running;
    public DelayedJob job;
    public Lease lease;

    public ManagedSession(TaskScope scope) {
        this.scope = scope;
    }

    /** Called on the camera's dispatcher; a session closed meanwhile stays closed. */
    public void start() {
        synchronized (lock) {
            running = !closed;
        }
    }

    public void stop(Object cause) {
        Lease held;
        synchronized (lock) {
            closed = true;
            running = false;
            if (job != null) {
                job.cancel(cause);
            }
            held = lease;
            lease = null;
        }
        if (held != null) {
            held.release();
        }
    }
}
