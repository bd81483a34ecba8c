// Stand-in for the error a feature group gives when a feature lacks the use cases it needs.
package unnamed;

public final class FeatureConflict {
    public final String requiredUseCases;
    public final CameraFeature feature;

    public FeatureConflict(String requiredUseCases, CameraFeature feature) {
        this.requiredUseCases = requiredUseCases;
        this.feature = feature;
    }

    @Override
    public String toString() {
        return feature + " requires " + requiredUseCases;
    }
}
