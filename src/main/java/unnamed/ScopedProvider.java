package unnamed;

/**
 * A {@link ValueProvider} that memoizes the first value returned from its delegate. The delegate
 * is released after the first result is returned; the result is held indefinitely.
 */
public final class ScopedProvider implements ValueProvider {

    public volatile Object instance;
    public static final Object UNINITIALIZED = new Object();
    public volatile ValueProvider delegate;

    /**
     * An existing ScopedProvider is returned unchanged, so wrapping twice never adds a second
     * cache.
     */
    public static ValueProvider wrap(ValueProvider delegate) {
        if (delegate instanceof ScopedProvider) {
            return delegate;
        }
        ScopedProvider provider = new ScopedProvider();
        provider.instance = UNINITIALIZED;
        provider.delegate = delegate;
        return provider;
    }

    // Double-checked locking on the volatile instance field.
    @Override
    public final Object get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            Object local;
            synchronized (this) {
                local = instance;
                if (local == UNINITIALIZED) {
                    local = delegate.get();
                    // The lock is reentrant, so delegate.get() may call get() again on this
                    // thread. If that inner call stored a different value, the cycle is reported
                    // rather than overwritten.
                    Object currentValue = instance;
                    if (currentValue != UNINITIALIZED && currentValue != local) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning "
                            + "different results: "
                            + currentValue
                            + " & "
                            + local
                            + ". This is likely due to a circular dependency.");
                    }
                    instance = local;
                    // The delegate is never called again once instance is set, so it is released
                    // for collection.
                    delegate = null;
                }
            }

            return local;
        }
        return result;
    }

}
