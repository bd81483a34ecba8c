// Stand-in for the block that watches an opened camera: a camera whose context is already closed takes no leases.
package unnamed;

public final class CameraWatchTask extends CameraBaseTask {
    public final ActiveCamera camera;
    public final Object completion;
    public final int label;

    public CameraWatchTask(ActiveCamera camera, Object completion, int label) {
        this.camera = camera;
        this.completion = completion;
        this.label = label;
    }

    @Override
    public Object run() {
        if (camera.cameraContext.closed) {
            camera.leaseCounter.close();
        }
        return UnitValue.INSTANCE;
    }
}
