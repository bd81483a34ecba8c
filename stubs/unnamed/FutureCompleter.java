// Stand-in for the completer handed to a future's resolver: it completes that future.
package unnamed;

public final class FutureCompleter {
    public Object tag;
    public CompleterFuture future;
    public ResultFuture cancellationFuture;

    public boolean set(Object value) {
        return future.set(value);
    }

    public boolean setException(Throwable failure) {
        return future.setException(failure);
    }

    public boolean setCancelled() {
        return future.cancel(true);
    }
}
