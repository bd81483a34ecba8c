// Stand-in for a task of several kinds (primary, kind, secondary).
package unnamed;

import java.util.concurrent.Callable;

public final class TaskRunnable implements Runnable {
    public final Object primary;
    public final int kind;
    public final Object secondary;

    public TaskRunnable(Object primary, int kind, Object secondary) {
        this.primary = primary;
        this.kind = kind;
        this.secondary = secondary;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4: {
                // Runs the pair's fetch and completes the completer with its value or failure.
                FutureCompleter completer = (FutureCompleter) secondary;
                try {
                    completer.set(((Callable) ((ValuePair) primary).first).call());
                } catch (Exception e) {
                    completer.setException(e);
                }
                return;
            }
            case 14:
                // Queues the snapshot for the processor's next frame.
                ((SurfaceProcessor) primary).snapshotRequests.add((SnapshotRequest) secondary);
                return;
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
