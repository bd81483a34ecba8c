// Stand-in for a coroutine context key.
package unnamed;

public interface ContextKey {}
