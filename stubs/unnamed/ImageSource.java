// Stand-in for an image reader.
package unnamed;

public interface ImageSource {
    ImageHandle acquireLatestImage();
}
