// Stand-in for an opened camera's context: its id, its dispatcher, and whether it was closed.
package unnamed;

public final class CameraContext {
    public final String cameraId;
    public final DispatchContext dispatcher;
    public volatile boolean closed;

    public CameraContext(String cameraId, DispatchContext dispatcher) {
        this.cameraId = cameraId;
        this.dispatcher = dispatcher;
    }

    public void close() {
        closed = true;
    }
}
