// Stand-in for the transform update a renderer gets.
package unnamed;

public final class TransformInfo {
    public final boolean yuvCapable;

    public TransformInfo(boolean yuvCapable) {
        this.yuvCapable = yuvCapable;
    }
}
