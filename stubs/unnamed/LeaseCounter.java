// Stand-in for the camera's lease counter: counts leases and, once the last is released, launches the close action.
package unnamed;

public final class LeaseCounter {
    public final Object lock = new Object();
    public final TaskScope scope;
    public final TaskLaunchers closeAction;
    public boolean closed;
    public int leaseCount;
    public Object closeJob;

    public LeaseCounter(TaskScope scope, TaskLaunchers closeAction) {
        this.scope = scope;
        this.closeAction = closeAction;
    }

    public void release() {
        synchronized (lock) {
            if (leaseCount == 0) {
                return;
            }
            leaseCount--;
            if (leaseCount == 0 && !closed && closeJob == null) {
                closeJob = TaskLaunchers.launch(scope, null, closeAction, 3);
            }
        }
    }

    /** No lease is handed out afterwards; a pending close is dropped. */
    public void close() {
        synchronized (lock) {
            closed = true;
            if (closeJob != null) {
                ((DelayedJob) closeJob).cancel(null);
                closeJob = null;
            }
        }
    }
}
