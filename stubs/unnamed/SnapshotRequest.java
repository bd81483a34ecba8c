// Stand-in for a GL snapshot request: JPEG quality, rotation and the completer of its result.
package unnamed;

public final class SnapshotRequest {
    public final int jpegQuality;
    public final int rotationDegrees;
    public final FutureCompleter completer;

    public SnapshotRequest(int jpegQuality, int rotationDegrees, FutureCompleter completer) {
        this.jpegQuality = jpegQuality;
        this.rotationDegrees = rotationDegrees;
        this.completer = completer;
    }
}
