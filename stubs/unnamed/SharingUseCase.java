// Stand-in for the stream-sharing use case.
package unnamed;

public class SharingUseCase extends CameraUseCase {
    public SharingUseCase() {
        super(UseCaseKind.STREAM_SHARING);
    }
}
