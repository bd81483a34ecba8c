// Stand-in for the image capture use case as the feature-group code names it (a capture use case).
package unnamed;

public class ImageCaptureUseCase extends CaptureUseCase {
}
