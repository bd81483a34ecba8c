// Stand-in for the camera id value class: unwraps the boxed id to its string.
package unnamed;

public final class CameraIdCodec {
    private CameraIdCodec() {
    }

    public static String unwrap(String cameraId) {
        return cameraId;
    }
}
