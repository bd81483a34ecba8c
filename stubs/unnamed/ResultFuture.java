// Stand-in for a settable future: set or setException completes it once and runs its listeners.
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public class ResultFuture extends CompletableFuture implements ListenableValue {
    public boolean set(Object value) {
        return complete(value);
    }

    public boolean setException(Throwable failure) {
        return completeExceptionally(failure);
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        whenCompleteAsync((value, failure) -> listener.run(), executor);
    }

    public void addCallback(ResultCallback callback, Executor executor) {
        FutureHelpers.addCallback(this, callback, executor);
    }
}
