// Stand-in for the display orientation tracker: its sensor listener, listeners and current rotation.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class OrientationTracker {
    public final Object lock = new Object();
    public final SensorListener orientationListener;
    public final List<Object> listeners = new ArrayList<>();
    public int currentRotation = -1;

    public OrientationTracker(SensorListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    public interface SensorListener {
        void disable();
    }
}
