// Stand-in for a capture request in progress: its id, then its image or error.
package unnamed;

public final class PendingRequest {
    public final int requestId;
    public ImageHandle image;
    public CaptureException error;

    public PendingRequest(int requestId) {
        this.requestId = requestId;
    }
}
