/*
 * Unchecked exception that carries a string code and an arbitrary detail object alongside its
 * message.
 */
package unnamed;

public final class CameraException extends RuntimeException {
    public final String code;
    public final Object detail;

    public CameraException(String code, String message, Object detail) {
        super(message);
        this.code = code;
        this.detail = detail;
    }
}
