/*
 * Declares two operations on an arbitrary value, one of which also receives a SuspendCallback
 * completion.
 */
package unnamed;

public interface Resolver2 {
    Object invokeWithContext(SuspendCallback completion, Object value);

    Object resolveValue(Object value);
}
