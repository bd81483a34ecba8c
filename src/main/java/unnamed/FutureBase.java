/*
 * Abstract FutureSupport subclass that declares no members of its own.
 */
package unnamed;

public abstract class FutureBase extends FutureSupport {}
