// Stand-in for a coroutine scope: launched jobs run on its executor.
package unnamed;

import java.util.concurrent.Executor;

public final class TaskScope {
    public final Executor executor;

    public TaskScope(Executor executor) {
        this.executor = executor;
    }
}
