// Stand-in for the block the lease counter launches when its last lease is gone: hands the camera to the close handler.
package unnamed;

public final class CameraCloseAction extends CameraBaseTask {
    public final CloseHandler handler;
    public final int label;
    public final ActiveCamera camera;

    public CameraCloseAction(CloseHandler handler, int label, ActiveCamera camera) {
        this.handler = handler;
        this.label = label;
        this.camera = camera;
    }

    @Override
    public Object run() {
        handler.closeCamera(camera);
        return UnitValue.INSTANCE;
    }
}
