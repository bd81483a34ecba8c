// Stand-in for the snapshot's resolver type (a completer's default tag).
package unnamed;

public interface SnapshotResolver {}
