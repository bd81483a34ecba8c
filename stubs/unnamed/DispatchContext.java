// Stand-in for a coroutine dispatcher: runs blocks on its executor.
package unnamed;

import java.util.concurrent.Executor;

public final class DispatchContext implements Executor {
    public final Executor executor;

    public DispatchContext(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable block) {
        executor.execute(block);
    }
}
