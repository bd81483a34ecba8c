/*
 * Contract that resolves a value against a call context and returns the result.
 */
package unnamed;

public interface Resolver {
    Object resolve(CallContext context, Object value);
}
