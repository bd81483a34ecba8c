/*
 * An interface for deferred work that returns one result when invoked, used where a Keystore step
 * may need an unlock first.
 */
package unnamed;

/** Work that may need an unlock; Keystore exceptions pass through unchanged. */
public interface Action {
  Object invoke();
}
