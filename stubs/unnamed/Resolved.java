// Stand-in for a resolved feature group.
package unnamed;

public final class Resolved implements ResolveResult {
    public final FeatureSet featureSet;

    public Resolved(FeatureSet featureSet) {
        this.featureSet = featureSet;
    }
}
