// Stand-in for the rotation helpers: angles normalized into [0, 360).
package unnamed;

public final class AngleMath {
    private AngleMath() {
    }

    public static int normalize(int degrees) {
        return ((degrees % 360) + 360) % 360;
    }
}
