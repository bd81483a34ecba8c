// Stand-in for the camera repository: its cameras, those being released, and its deinit future.
package unnamed;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CameraRegistry {
    public final Object lock = new Object();
    public final Map<String, CameraHandle> cameras = new LinkedHashMap<>();
    public final Set<CameraHandle> releasingCameras = new HashSet<>();
    public ListenableTask deinitFuture;
    public FutureCompleter deinitCompleter;
}
