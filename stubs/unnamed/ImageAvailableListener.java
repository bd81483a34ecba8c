// Stand-in for the image reader's new-image listener.
package unnamed;

public interface ImageAvailableListener {
    void onImageAvailable(ImageSource reader);
}
