// Stand-in for the helper that grows bounds (minX, maxX, minY, maxY) by points mapped through a 4x4 column-major matrix.
package unnamed;

public final class BoundsAccumulator {
    public final boolean affine;
    public final double[] matrix;
    public final double[] bounds;

    public BoundsAccumulator(boolean affine, double[] matrix, double[] bounds) {
        this.affine = affine;
        this.matrix = matrix;
        this.bounds = bounds;
    }

    public void addPoint(double x, double y) {
        double[] m = matrix;
        double w = affine ? 1.0d : m[3] * x + m[7] * y + m[15];
        double tx = (m[0] * x + m[4] * y + m[12]) / w;
        double ty = (m[1] * x + m[5] * y + m[13]) / w;
        bounds[0] = Math.min(bounds[0], tx);
        bounds[1] = Math.max(bounds[1], tx);
        bounds[2] = Math.min(bounds[2], ty);
        bounds[3] = Math.max(bounds[3], ty);
    }
}
