// Stand-in for a launched job: runs its block once unless cancelled first.
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class DelayedJob implements Runnable {
    private static final int PENDING = 0, DONE = 1, CANCELLED = 2;
    public final TaskLaunchers block;
    private final AtomicInteger state = new AtomicInteger(PENDING);

    public DelayedJob(TaskLaunchers block) {
        this.block = block;
    }

    /**
     * The cause is ignored here, whereas a kotlinx.coroutines Job cancels with it as its cause.
     */
    public void cancel(Object cause) {
        state.compareAndSet(PENDING, CANCELLED);
    }

    @Override
    public void run() {
        if (state.compareAndSet(PENDING, DONE)) {
            block.run();
        }
    }
}
