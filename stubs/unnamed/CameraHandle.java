// Stand-in for a camera of the repository; release() gives the future of its release.
package unnamed;

public final class CameraHandle {
    public boolean released;

    public ListenableTask release() {
        released = true;
        return new ImmediateFuture(0, null);
    }
}
