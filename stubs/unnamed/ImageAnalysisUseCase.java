// Stand-in for the image analysis use case as the feature-group code names it (an analysis use case).
package unnamed;

public class ImageAnalysisUseCase extends AnalysisUseCase {
}
