// Stand-in for the adapter that makes a future from a resolver given its completer.
package unnamed;

public final class FutureAdapter {
    private FutureAdapter() {
    }

    public static ListenableTask getFuture(FutureResolver resolver) {
        FutureCompleter completer = new FutureCompleter();
        completer.cancellationFuture = new ResultFuture();
        CompleterFuture future = new CompleterFuture(completer);
        completer.future = future;
        completer.tag = resolver.getClass();
        try {
            Object tag = resolver.attachCompleter(completer);
            if (tag != null) {
                completer.tag = tag;
            }
        } catch (Exception e) {
            future.setException(e);
        }
        return future;
    }
}
