// Stand-in for the pipeline's surface map: the output a surface stands for.
package unnamed;

import android.view.Surface;

public interface SurfaceSource {
    Object outputFor(Surface surface);
}
