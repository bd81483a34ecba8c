package unnamed;

/**
 * Base class for an element of an {@link ExecutionContext} identified by a {@link ContextKey}.
 */
public abstract class ContextElement implements ContextEntry {

    public final ContextKey key;

    /**
     * A single element is its own one-entry context. get and minusKey match only its own key.
     */
    public ContextElement(ContextKey key) {
        this.key = key;
    }

    @Override
    public final ContextKey getKey() {
        return this.key;
    }

    @Override
    public final Object fold(Object initial, Combiner operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public final ExecutionContext plus(ExecutionContext context) {
        return ContextOps.plus(this, context);
    }

    /**
     * Returns an empty context if the specified key is this element's key, or this element
     * otherwise.
     */
    @Override
    public ExecutionContext minusKey(ContextKey key){
        return MiscUtils.areEqual(this.getKey(), key) ? EmptyContext.INSTANCE : this;
    }

    /**
     * Returns this element if the specified key is this element's key, or {@code null} otherwise.
     */
    @Override
    public ContextEntry get(ContextKey key){
        return MiscUtils.areEqual(this.getKey(), key) ? this : null;
    }

}
