// Stand-in for a runner with its own executor.
package unnamed;

import java.util.concurrent.Executor;

public final class TaskRunner {
    public final Executor executor;

    public TaskRunner(Executor executor) {
        this.executor = executor;
    }
}
