// Stand-in for a Pigeon channel error: code, message, details.
package unnamed;

public final class ChannelError extends RuntimeException {
    public final String code;
    public final String message;
    public final Object details;

    public ChannelError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.message = message;
        this.details = details;
    }
}
