// Stand-in for a feature whose use-case needs its own rule decides.
package unnamed;

public class RestrictedFeature extends CameraFeature {
    public RestrictedFeature(String name) {
        super(name, FeatureType.RESTRICTED);
    }
}
