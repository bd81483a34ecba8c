// Stand-in for a surface request and the camera it is for.
package unnamed;

public final class SurfaceRequestInfo {
    public final CameraDetails cameraInfo;

    public SurfaceRequestInfo(CameraDetails cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public interface CameraDetails {
        boolean supportsYuv();
    }
}
