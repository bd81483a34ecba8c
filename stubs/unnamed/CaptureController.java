// Stand-in for the image capture controller: its session, and the error that ends its captures.
package unnamed;

public final class CaptureController {
    public Object session;
    public CaptureError lastError;

    public void handleError(CaptureError error) {
        lastError = error;
    }
}
