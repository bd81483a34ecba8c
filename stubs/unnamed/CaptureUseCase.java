// Stand-in for the still image capture use case.
package unnamed;

public class CaptureUseCase extends CameraUseCase {
    public CaptureUseCase() {
        super(UseCaseKind.IMAGE_CAPTURE);
    }
}
