// Stand-in for a capture session's executor: runs each task on the executor it wraps.
package unnamed;

import java.util.concurrent.Executor;

public final class SessionExecutor implements Executor {
    public final Executor delegate;

    public SessionExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable task) {
        delegate.execute(task);
    }
}
