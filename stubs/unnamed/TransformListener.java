// Stand-in for the renderer's listener of transform updates.
package unnamed;

public interface TransformListener {
    void applyOutputFormat(TransformInfo transform);
}
