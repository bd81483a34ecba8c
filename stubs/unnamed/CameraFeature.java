// Stand-in for a feature of a feature group: its type, and whether a camera supports it.
package unnamed;

public class CameraFeature {
    public final String name;
    public final FeatureType type;

    public CameraFeature(String name, FeatureType type) {
        this.name = name;
        this.type = type;
    }

    public FeatureType featureType() {
        return type;
    }

    public boolean isSupportedBy(CameraInfoSource cameraInfo, FeatureRequest request) {
        return cameraInfo.isSupported(this);
    }

    @Override
    public String toString() {
        return name;
    }
}
