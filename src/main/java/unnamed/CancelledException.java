/*
 * An unchecked exception with a fixed message, which InstallTask maps to the cancelled phase.
 */
package unnamed;

/** The running update operation was asked to cancel. */
public final class CancelledException extends RuntimeException {
    public CancelledException() {
        super("update operation cancelled");
    }
}
