// Stand-in for a camera's info: which features and feature groups it supports.
package unnamed;

import java.util.List;
import java.util.Set;

public interface CameraInfoSource {
    boolean isSupported(CameraFeature feature);

    boolean isGroupSupported(Set features, List useCases) throws CameraQueryException;
}
