// Stand-in for the camera pipeline's capture-session factory.
package unnamed;

import java.util.Map;

public interface SessionFactory {
    SessionHandle createSession(CameraDeviceWrapper device, Map surfaceMap, SessionStateCallback stateCallback);
}
