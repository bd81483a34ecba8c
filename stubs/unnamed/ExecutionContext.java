// Stand-in for the coroutine context: a keyed set of elements.
package unnamed;

public interface ExecutionContext {
    ContextEntry get(ContextKey key);

    Object fold(Object initial, Combiner operation);

    ExecutionContext plus(ExecutionContext context);

    ExecutionContext minusKey(ContextKey key);
}
