// Stand-in for the capture node: the current request gets the acquired image or the capture error.
package unnamed;

public final class CaptureStage {
    public Object controller;
    public Object currentRequest;

    public void onImageAcquired(ImageHandle image) {
        PendingRequest request = (PendingRequest) currentRequest;
        if (request != null) {
            request.image = image;
        }
    }

    public void onCaptureError(RequestError error) {
        PendingRequest request = (PendingRequest) currentRequest;
        if (request != null && request.requestId == error.requestId) {
            request.error = error.exception;
        }
    }
}
