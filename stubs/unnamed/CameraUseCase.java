// Stand-in for a camera use case; its config's capture type tells video capture apart.
package unnamed;

public class CameraUseCase {
    public final UseCaseKind captureType;

    public CameraUseCase(UseCaseKind captureType) {
        this.captureType = captureType;
    }
}
