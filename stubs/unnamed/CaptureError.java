// Stand-in for an error that aborts image captures.
package unnamed;

public final class CaptureError extends Exception {
    public CaptureError(String message) {
        super(message);
    }
}
