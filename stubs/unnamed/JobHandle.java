// Stand-in for a coroutine job: completion handlers run with its end cause (null when it ends normally).
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class JobHandle {
    private final List<VoidFunction> handlers = new ArrayList<>();
    private boolean done;
    private Throwable cause;

    /**
     * Returns nothing, whereas kotlinx.coroutines' invokeOnCompletion returns a handle that can
     * unregister the handler.
     */
    public void invokeOnCompletion(VoidFunction handler) {
        synchronized (this) {
            if (!done) {
                handlers.add(handler);
                return;
            }
        }
        handler.invoke(cause);
    }

    public void complete(Throwable cause) {
        List<VoidFunction> toRun;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            this.cause = cause;
            toRun = new ArrayList<>(handlers);
            handlers.clear();
        }
        for (VoidFunction handler : toRun) {
            handler.invoke(cause);
        }
    }
}
