/*
 * Creates constrained high-speed capture sessions. It collects the surfaces from the map's values
 * and asks the device to build the session. On success it returns a CreatedSession that pairs an
 * empty map with the surfaces mapped through surfaceSource. On failure it logs, notifies the
 * callback and returns the NO_SESSION sentinel.
 */
package unnamed;

import android.util.Log;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class ConstrainedSessionFactory implements SessionFactory {
    public final SurfaceSource surfaceSource;

    public ConstrainedSessionFactory(SurfaceSource surfaceSource, CameraConfig config) {
        this.surfaceSource = surfaceSource;
    }

    @Override
    public final SessionHandle createSession(CameraDeviceWrapper device, Map surfaceMap, SessionStateCallback stateCallback) {
        // Only the map's values go to the device; the full map, keys included, is passed to
        // mapSurfaces.
        ArrayList surfaces = new ArrayList(surfaceMap.size());
        for (Map.Entry entry : (Set<Map.Entry>) surfaceMap.entrySet()) {
            surfaces.add((Surface) entry.getValue());
        }
        if (device.createHighSpeedSession(surfaces, stateCallback)) {
            return new CreatedSession(EmptyItemMap.INSTANCE, TaskLaunchers.mapSurfaces(surfaceMap, this.surfaceSource));
        }
        Log.w("CXCP", "Failed to create ConstrainedHighSpeedCaptureSession from " + device + " for " + stateCallback + "!");
        // The callback learns of the failure before the sentinel is returned.
        stateCallback.notifyFailed();
        return OperationStore.NO_SESSION;
    }
}
