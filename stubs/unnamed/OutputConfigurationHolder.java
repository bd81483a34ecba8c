// Stand-in for a wrapped output configuration: equal when the surface and size are.
package unnamed;

import java.util.Objects;

public final class OutputConfigurationHolder {
    public final Object surface;
    public final int width;
    public final int height;

    public OutputConfigurationHolder(Object surface, int width, int height) {
        this.surface = surface;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OutputConfigurationHolder)) {
            return false;
        }
        OutputConfigurationHolder other = (OutputConfigurationHolder) o;
        return Objects.equals(surface, other.surface) && width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return Objects.hash(surface, width, height);
    }

    @Override
    public String toString() {
        return "Output(" + width + "x" + height + ")";
    }
}
