// Stand-in for the empty coroutine context.
package unnamed;

public final class EmptyContext implements ExecutionContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override public ContextEntry get(ContextKey key) { return null; }

    @Override public Object fold(Object initial, Combiner operation) { return initial; }

    @Override public ExecutionContext plus(ExecutionContext context) { return context; }

    @Override public ExecutionContext minusKey(ContextKey key) { return this; }

    /**
     * Prints as EmptyContext, where Kotlin's prints EmptyCoroutineContext.
     */
    @Override public String toString() { return "EmptyContext"; }
}
