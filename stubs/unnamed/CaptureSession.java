// Stand-in for a capture pipeline; processingNode is null until it is ready.
package unnamed;

public final class CaptureSession {
    public CompositeCallback processingNode;
}
