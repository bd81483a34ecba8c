// Stand-in for the feature-group support check: fails for a group the camera does not support with these use cases.
package unnamed;

public final class FeatureSupport {
    private FeatureSupport() {
    }

    public static void verify(CameraInfoSource cameraInfo, FeatureRequest request, FeatureSet featureSet) throws CameraQueryException {
        if (!cameraInfo.isGroupSupported(featureSet.features, request.useCases)) {
            throw new IllegalArgumentException("Feature group " + featureSet.features + " is not supported");
        }
    }
}
