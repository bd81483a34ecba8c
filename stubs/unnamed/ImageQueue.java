// Stand-in for an image reader queue: counts arrivals and keeps the images it processes.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ImageQueue {
    public final Object lock = new Object();
    public int imageCount;
    public final List<ImageHandle> images = new ArrayList<>();

    public void processImage(ImageSource reader) {
        ImageHandle image = reader.acquireLatestImage();
        if (image != null) {
            images.add(image);
        }
    }
}
