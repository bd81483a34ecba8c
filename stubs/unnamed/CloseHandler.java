// Stand-in for the camera stack's close callback: asked to close a camera nobody holds.
package unnamed;

public interface CloseHandler {
    void closeCamera(ActiveCamera camera);
}
