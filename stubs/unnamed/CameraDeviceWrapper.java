// Stand-in for the wrapped camera device: opens a constrained high-speed session on the surfaces.
package unnamed;

import java.util.List;

public interface CameraDeviceWrapper {
    /** False when the device refused the session. */
    boolean createHighSpeedSession(List surfaces, SessionStateCallback stateCallback);
}
