// Stand-in for the outcome of a surface request: the surface that may now be closed.
package unnamed;

import android.view.Surface;

public final class SurfaceRequestResult {
    public final Surface surface;

    public SurfaceRequestResult(Surface surface) {
        this.surface = surface;
    }
}
