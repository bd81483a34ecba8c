// Stand-in for the preview use case.
package unnamed;

public class PreviewUseCase extends CameraUseCase {
    public PreviewUseCase() {
        super(UseCaseKind.PREVIEW);
    }
}
