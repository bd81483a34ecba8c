// Stand-in for a capture error for one request id.
package unnamed;

public final class RequestError {
    public final int requestId;
    public final CaptureException exception;

    public RequestError(int requestId, CaptureException exception) {
        this.requestId = requestId;
        this.exception = exception;
    }
}
