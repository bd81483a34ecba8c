// Stand-in for the feature types of a feature group, in the order the conflict check reads them.
package unnamed;

public enum FeatureType {
    DYNAMIC_RANGE,
    FRAME_RATE,
    RESTRICTED,
    IMAGE_FORMAT,
    STABILIZATION
}
