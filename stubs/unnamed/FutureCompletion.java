// Stand-in for the completer extensions: complete with a value or fail with a throwable.
package unnamed;

public final class FutureCompletion {
    private FutureCompletion() {
    }

    public static boolean complete(Object value, CompletionHandle handle) {
        return handle.complete(value);
    }

    public static boolean fail(Throwable error, CompletionHandle handle) {
        return handle.completeExceptionally(error);
    }
}
