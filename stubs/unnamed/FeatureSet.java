// Stand-in for a group of features.
package unnamed;

import java.util.Set;

public final class FeatureSet {
    public final Set features;

    public FeatureSet(Set features) {
        this.features = features;
    }
}
