// Stand-in for the coroutine context's plus: the right side's elements replace those of the same key.
package unnamed;

public final class ContextOps {
    public static ExecutionContext plus(ExecutionContext left, ExecutionContext right) {
        if (right == EmptyContext.INSTANCE) {
            return left;
        }
        return (ExecutionContext) right.fold(left, (acc, element) -> {
            ExecutionContext rest = ((ExecutionContext) acc).minusKey(element.getKey());
            // Unlike Kotlin's CoroutineContext.plus, nothing here keeps a ContinuationInterceptor
            // as the last element of the combined context.
            return rest == EmptyContext.INSTANCE ? element : new Combined(rest, element);
        });
    }

    // A context of more than one element: the rest on the left, the newest element on the right.
    public static final class Combined implements ExecutionContext {
        public final ExecutionContext left;
        public final ContextEntry element;

        public Combined(ExecutionContext left, ContextEntry element) {
            this.left = left;
            this.element = element;
        }

        @Override
        public ContextEntry get(ContextKey key) {
            ContextEntry found = element.get(key);
            return found != null ? found : left.get(key);
        }

        @Override
        public Object fold(Object initial, Combiner operation) {
            return operation.invoke(left.fold(initial, operation), element);
        }

        @Override
        public ExecutionContext plus(ExecutionContext context) {
            return ContextOps.plus(this, context);
        }

        @Override
        public ExecutionContext minusKey(ContextKey key) {
            if (element.get(key) != null) {
                return left;
            }
            ExecutionContext rest = left.minusKey(key);
            return rest == left ? this : rest == EmptyContext.INSTANCE ? element : new Combined(rest, element);
        }
    }
}
