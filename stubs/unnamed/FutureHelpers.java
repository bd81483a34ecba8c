// Stand-in for the future helpers: callbacks on completion, and a view whose cancel leaves the source alone.
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;

public final class FutureHelpers {
    private FutureHelpers() {
    }

    public static void addCallback(CompletableFuture future, ResultCallback callback, Executor executor) {
        future.whenCompleteAsync((value, failure) -> {
            Throwable error = (Throwable) failure;
            if (error == null) {
                callback.onSuccess(value);
            } else {
                callback.onFailure(error instanceof CompletionException && error.getCause() != null ? error.getCause() : error);
            }
        }, executor);
    }

    public static CompletableFuture nonCancellationPropagating(CompletableFuture future) {
        CompletableFuture view = new CompletableFuture();
        future.whenComplete((value, error) -> {
            if (error == null) {
                view.complete(value);
            } else {
                view.completeExceptionally((Throwable) error);
            }
        });
        return view;
    }
}
