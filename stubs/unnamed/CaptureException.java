// Stand-in for an image capture failure with its error code.
package unnamed;

public final class CaptureException extends Exception {
    public final int code;

    public CaptureException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
