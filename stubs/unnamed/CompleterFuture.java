// Stand-in for the future behind a completer: cancelling it tells the completer's cancellation future.
package unnamed;

public final class CompleterFuture extends ResultFuture {
    public final FutureCompleter completer;

    public CompleterFuture(FutureCompleter completer) {
        this.completer = completer;
    }

    @Override
    public boolean cancel(boolean mayInterrupt) {
        boolean cancelled = super.cancel(mayInterrupt);
        if (cancelled && completer.cancellationFuture != null) {
            completer.cancellationFuture.set(null);
        }
        return cancelled;
    }
}
