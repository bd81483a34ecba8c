// Stand-in for a runner's task; kind 1 hands its task to the given executor.
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorTask implements Runnable {
    public final TaskRunner runner;
    public final Executor executor;
    public final Runnable task;
    public final int kind;

    public ExecutorTask(TaskRunner runner, Executor executor, Runnable task, int kind) {
        this.runner = runner;
        this.executor = executor;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 1) {
            throw new IllegalStateException("Unknown kind " + kind);
        }
        executor.execute(task);
    }
}
