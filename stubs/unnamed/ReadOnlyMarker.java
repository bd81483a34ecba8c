// Stand-in for the stdlib's read-only collection marker.
package unnamed;

public interface ReadOnlyMarker {}
