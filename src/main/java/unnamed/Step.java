/*
 * A single action that takes no arguments and returns nothing; SimpleAction implements it.
 */
package unnamed;

/** One step of a key creation or its rollback; checked exceptions pass through unchanged. */
public interface Step {
  void run();
}
