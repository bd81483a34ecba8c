// Stand-in for the kinds of camera use case.
package unnamed;

public enum UseCaseKind {
    PREVIEW,
    IMAGE_CAPTURE,
    IMAGE_ANALYSIS,
    VIDEO_CAPTURE,
    STREAM_SHARING,
    UNDEFINED
}
