// Stand-in for a camera pipeline's configuration.
package unnamed;

public final class CameraConfig {
}
