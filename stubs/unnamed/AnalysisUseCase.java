// Stand-in for the image analysis use case.
package unnamed;

public class AnalysisUseCase extends CameraUseCase {
    public AnalysisUseCase() {
        super(UseCaseKind.IMAGE_ANALYSIS);
    }
}
