/*
 * An unchecked wrapper for a failed journal write that keeps the original exception as its cause.
 */
package unnamed;

/** The journal could not be written, so no key creation may go on. */
public final class JournalException extends RuntimeException {
  public JournalException(Throwable cause) {
    super("the key journal cannot be written", cause);
  }
}
